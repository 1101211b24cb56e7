/*
 * Stand-in for the native video engine's Java API (jallarix.engine.base.QRange): a plain time range
 * value holder, in milliseconds.
 */
package jallarix.engine.base;

public class QRange {
    public int position;
    public int length;

    public QRange() {
    }

    public QRange(int position, int length) {
        this.position = position;
        this.length = length;
    }

    public QRange(QRange other) {
        this(other.position, other.length);
    }
}
