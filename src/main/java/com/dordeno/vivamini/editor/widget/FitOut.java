/*
 * Glide bitmap transformation that passes each bitmap, the requested output size and Glide's
 * bitmap pool to TransformationUtils.fitout and returns what it gives back. Every instance is
 * equal to every other and they share one hash and one disk cache key, all built from the fixed ID
 * string.
 */
package com.dordeno.vivamini.editor.widget;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class FitOut extends BitmapTransformation {

    private static final String TAG = "FitOut";
    private static final String ID = "com.dordeno.vivamini.editor.widget.FitOut";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.fitout(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FitOut;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Cache keys depend only on ID, so any change to what transform produces needs a new ID,
        // or old cached bitmaps are reused.
        messageDigest.update(ID_BYTES);
    }
}
