/*
 * A plain holder of four floats set and read in pairs. No method checks or converts a value, so a
 * new instance stays at 0 until each setter is called.
 */
package com.dordeno.jallarix.sdk.model;

/**
 * Where an effect (sticker, watermark) sits on the stream: its centre and size in stream pixels.
 */
public class StylePositionModel {
    private float mCenterPosX;
    private float mCenterPosY;
    /**
     * Width and height are full extents around the centre. With centre x 540 and width 200, the
     * effect spans x 440 to 640.
     */
    private float mWidth;
    private float mHeight;

    public float getmCenterPosX() {
        return mCenterPosX;
    }

    public void setmCenterPosX(float mCenterPosX) {
        this.mCenterPosX = mCenterPosX;
    }

    public float getmCenterPosY() {
        return mCenterPosY;
    }

    public void setmCenterPosY(float mCenterPosY) {
        this.mCenterPosY = mCenterPosY;
    }

    public float getmWidth() {
        return mWidth;
    }

    public void setmWidth(float mWidth) {
        this.mWidth = mWidth;
    }

    public float getmHeight() {
        return mHeight;
    }

    public void setmHeight(float mHeight) {
        this.mHeight = mHeight;
    }
}
