/*
 * Keeps one process-wide map from arbitrary keys to private copies of bitmaps, reached through a
 * lazily created singleton. Callers store with cacheBitmap, read back with getBitmap and empty the
 * map with clearCache.
 */
package com.dordeno.jallarix.sdk.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

//用于保存位图
public class TmpBitmapHelper {
    private static TmpBitmapHelper mTmpBitmapHelper = null;
    private static HashMap<Object, Bitmap> mBitmapCacheMap = new HashMap<>(20);

    private TmpBitmapHelper() {
    }

    public static TmpBitmapHelper getInstance() {
        if (mTmpBitmapHelper != null) {
            return mTmpBitmapHelper;
        }
        mTmpBitmapHelper = new TmpBitmapHelper();
        return mTmpBitmapHelper;
    }

    public void cacheBitmap(Object key, Bitmap bitmapData) {
        if (mBitmapCacheMap == null || key == null || bitmapData == null) {
            return;
        }
        if (bitmapData.isRecycled()) {
            return;
        }

        // Stores an immutable copy rather than the caller's bitmap, so recycling the original
        // later does not affect the cached entry. A second put under an equal key replaces the
        // earlier copy.
        Bitmap bitmap = bitmapData.copy(bitmapData.getConfig(), false);
        mBitmapCacheMap.put(key, bitmap);
        return;
    }

    public Bitmap getBitmap(Object key) {
        if (mBitmapCacheMap == null || key == null) {
            return null;
        }

        Bitmap bitmap = mBitmapCacheMap.get(key);
        if (bitmap == null) {
            return null;
        }
        // A cached copy recycled elsewhere is reported as absent but stays in the map until
        // clearCache.
        if (bitmap.isRecycled())
            return null;
        else
            return bitmap;
    }

    public void clearCache() {
        if (mBitmapCacheMap != null) {
            mBitmapCacheMap.clear();
        }
    }
}
