/*
 * Stand-in for the native video engine's Java API (jallarix.utils.QBitmap): an engine-side bitmap,
 * here a Java int buffer of width x height pixels in the given colour space.
 */
package jallarix.utils;

public class QBitmap {
    private final int width;
    private final int height;
    private final int colorSpace;
    private final int[] pixels;

    QBitmap(int width, int height, int colorSpace) {
        this.width = width;
        this.height = height;
        this.colorSpace = colorSpace;
        this.pixels = new int[width * height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getColorSpace() {
        return colorSpace;
    }
}
