/*
 * Holds one blank A8R8G8B8 QBitmap of a given size. createInstance rebuilds it only when the size
 * differs and returns whether it did. Callers can therefore reuse the buffer across frames and
 * react only when it is replaced. release drops the reference without resetting the stored size.
 */
package com.dordeno.jallarix.sdk.editor.cache;

import jallarix.utils.QBitmap;
import jallarix.utils.QBitmapFactory;
import jallarix.utils.QColorSpace;

public class QBitmapCache {
    private QBitmap mQBitmap;
    private int mWidth = 0;
    private int mHeight = 0;

    public QBitmapCache(int width, int height) {
        mQBitmap = null;
        mWidth = width;
        mHeight = height;
        mQBitmap = QBitmapFactory.createQBitmapBlank(mWidth, mHeight, QColorSpace.QPAF_RGB32_A8R8G8B8);
    }

    public boolean createInstance(int width, int height) {
        // Same size keeps the existing bitmap; false tells the caller nothing changed.
        if (width == mWidth && height == mHeight)
            return false;

        if (mQBitmap != null)
            mQBitmap = null;

        mWidth = width;
        mHeight = height;
        mQBitmap = QBitmapFactory.createQBitmapBlank(mWidth, mHeight, QColorSpace.QPAF_RGB32_A8R8G8B8);

        return true;
    }

    public void release() {
        if (mQBitmap != null)
            mQBitmap = null;
    }

    public QBitmap getmQBitmap() {
        return mQBitmap;
    }

    /**
     * The stored width and height are not updated, so a later createInstance still compares
     * against the old size.
     */
    public void setmQBitmap(QBitmap mQBitmap) {
        this.mQBitmap = mQBitmap;
    }
}
