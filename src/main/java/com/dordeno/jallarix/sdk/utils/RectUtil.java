package com.dordeno.jallarix.sdk.utils;

import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtil {

    public static final int DEFAULT_SCALE_FACTOR = 10000;

    /**
     * Maps a pixel rect into a 0..10000 space per axis, e.g. left 540 on width 1080 becomes 5000.
     * Returns null for a null rect or a non-positive size.
     */
    public static Rect toScaledRect(RectF rect, int width, int height) {
        if (rect != null && width > 0 && height > 0) {
            Rect result = new Rect();
            result.left = scaleCoordinate(rect.left, width, DEFAULT_SCALE_FACTOR);
            result.top = scaleCoordinate(rect.top, height, DEFAULT_SCALE_FACTOR);
            result.right = scaleCoordinate(rect.right, width, DEFAULT_SCALE_FACTOR);
            result.bottom = scaleCoordinate(rect.bottom, height, DEFAULT_SCALE_FACTOR);
            return result;
        }
        return null;
    }

    /**
     * @param src The origin coordinate on axis.
     * @param width The source length on the axis.
     * @param dstNormTotal The normalization factor (max total value for each axis).
     */
    public static int scaleCoordinate(float src, int width, int dstNormTotal) {
        // A zero axis length yields 0 instead of dividing by zero.
        if (width == 0) {
            return 0;
        }
        return Math.round(src * dstNormTotal / width);
    }

}
