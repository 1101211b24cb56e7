/*
 * Stand-in for the native video engine's Java API (jallarix.engine.producer): what QProducer makes.
 */
package jallarix.engine.producer;

public class QProducerParam {
    /** The output file. */
    public String outputPath;
    /**
     * Frame size. When not positive, the storyboard's PROP_OUTPUT_RESOLUTION is used, else the
     * first clip's frame size.
     */
    public int width;
    public int height;
    /** Frames per second; when not positive, QUtils.calStoryboardFps(storyboard, 60). */
    public int frameRate;

    public QProducerParam() {
    }

    public QProducerParam(String outputPath, int width, int height) {
        this.outputPath = outputPath;
        this.width = width;
        this.height = height;
    }
}
