/*
 * Scales a size with integer math to the largest size of the same proportions that fits inside a
 * limit. A null input returns src unchanged, and any zero side gives a new 640x480.
 */
package com.dordeno.jallarix.sdk.utils;

public class SizeFitUtil {
    public static final VeMSize QVGA_SIZE = new VeMSize(320, 240);
    public static final VeMSize VGA_SIZE = new VeMSize(640, 480);

    public static VeMSize fitSizeWithin(VeMSize src, VeMSize limit) {

        if (src == null || limit == null) {
            return src;
        }
        if (src.width == 0 || src.height == 0 || limit.width == 0 || limit.height == 0) {
            return new VeMSize(VGA_SIZE.width, VGA_SIZE.height);
        }

        int srcWidth = src.width;
        int srcHeight = src.height;

        int limitWidth = limit.width;
        int limitHeight = limit.height;

        // The height is matched first; if that makes the width too wide, the width is matched
        // instead. Example: 1920x1080 in 1280x1280 gives 2275, which exceeds the limit, so the
        // result is 1280 x 1080*1280/1920 = 720.
        int fitWidth = srcWidth * limitHeight / srcHeight;
        int fitHeight;

        if (fitWidth > limitWidth) {
            fitWidth = limitWidth;
            fitHeight = srcHeight * limitWidth / srcWidth;
        } else {
            fitHeight = limitHeight;
        }

        return new VeMSize(fitWidth, fitHeight);
    }
}
