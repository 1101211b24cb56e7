/*
 * Stand-in for the native video engine's Java API (jallarix.engine.clip.QTransition): the
 * transition into a clip, with its length in milliseconds.
 */
package jallarix.engine.clip;

public class QTransition {
    private int duration;

    public QTransition(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
