/*
 * Stand-in for the native video engine's Java API (jallarix.utils.QColorSpace): pixel format ids.
 * The value is this stand-in's own; only QBitmap stores it.
 */
package jallarix.utils;

public final class QColorSpace {
    /** 32-bit pixels, one int each, laid out A8 R8 G8 B8. */
    public static final int QPAF_RGB32_A8R8G8B8 = 0x37000777;

    private QColorSpace() {
    }
}
