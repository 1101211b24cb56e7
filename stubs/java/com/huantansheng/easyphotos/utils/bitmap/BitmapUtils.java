/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos, the fork this app uses): bitmap helper.
 */
package com.huantansheng.easyphotos.utils.bitmap;

import android.graphics.Bitmap;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** Frees the bitmap's pixels unless it is null or already freed. */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
