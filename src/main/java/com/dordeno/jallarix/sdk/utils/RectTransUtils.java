package com.dordeno.jallarix.sdk.utils;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Crop rectangles of a video frame, as the engine takes them.
 */
public class RectTransUtils {

    /** Makes the rect's width and height even, as the encoder needs, by moving its right and bottom edges in. */
    public static void modify(Rect rect) {
        if (rect == null) {
            return;
        }
        if (rect.width() % 2 != 0) {
            rect.right -= 1;
        }
        if (rect.height() % 2 != 0) {
            rect.bottom -= 1;
        }
    }

    /** The rect on the 0..10000 scale of RectUtil, relative to a width x height frame. */
    public static Rect getRelativeRect(Rect rect, int width, int height) {
        return rect == null ? null : RectUtil.toScaledRect(new RectF(rect), width, height);
    }
}
