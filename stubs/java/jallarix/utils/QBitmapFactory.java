/*
 * Stand-in for the native video engine's Java API (jallarix.utils.QBitmapFactory): makes QBitmaps.
 */
package jallarix.utils;

public final class QBitmapFactory {
    private QBitmapFactory() {
    }

    /** A bitmap of all-zero (transparent black) pixels; null for a non-positive size. */
    public static QBitmap createQBitmapBlank(int width, int height, int colorSpace) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return new QBitmap(width, height, colorSpace);
    }
}
