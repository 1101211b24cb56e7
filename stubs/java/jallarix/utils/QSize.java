/*
 * Stand-in for the native video engine's Java API (jallarix.utils.QSize): a plain width/height
 * value holder. A new QSize is 0 x 0.
 */
package jallarix.utils;

public class QSize {
    public int mWidth;
    public int mHeight;

    public QSize() {
    }

    public QSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
