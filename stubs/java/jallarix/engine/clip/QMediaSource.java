/*
 * Stand-in for the native video engine's Java API (jallarix.engine.clip.QMediaSource): where a
 * clip's media comes from. Type TYPE_FILE holds a file path String.
 */
package jallarix.engine.clip;

public class QMediaSource {
    public static final int TYPE_FILE = 0;
    /** The media of a QSceneClip: its element sources. */
    public static final int TYPE_SCENE = 1;

    private final int sourceType;
    private final Object source;

    public QMediaSource(int sourceType, Object source) {
        this.sourceType = sourceType;
        this.source = source;
    }

    public int getSourceType() {
        return sourceType;
    }

    public Object getSource() {
        return source;
    }
}
