/*
 * Describes where one sticker sits: centre position, size, rotation and a unique name. It can be
 * passed through Android's Parcelable mechanism or through Java serialization. writeToParcel and
 * the private Parcel constructor must stay in step, because CREATOR rebuilds an instance by
 * reading the floats and the string back in exactly the order they were written.
 */
package com.dordeno.vivamini.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StickerInfoBean implements Parcelable, Serializable {
    private float mCenterPosX = 0.0f;
    private float mCenterPosY = 0.0f;
    private float mWidth = 0.0f;
    private float mHeight = 0.0f;
    private float mRotaion = 0.0f;
    /**
     * Starts as an empty string rather than null, but a null set through the setter survives a
     * parcel round trip as null.
     */
    private String uniqueStickerName = "";

    public StickerInfoBean() {

    }

    /**
     * Reads the five floats and then the string in the same order writeToParcel writes them;
     * reordering either side shifts every value into the wrong field.
     */
    private StickerInfoBean(Parcel in) {
        this.mCenterPosX = in.readFloat();
        this.mCenterPosY = in.readFloat();
        this.mWidth = in.readFloat();
        this.mHeight = in.readFloat();
        this.mRotaion = in.readFloat();
        this.uniqueStickerName = in.readString();
    }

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

    public float getmRotaion() {
        return mRotaion;
    }

    public void setmRotaion(float mRotaion) {
        this.mRotaion = mRotaion;
    }

    public String getUniqueStickerName() {
        return uniqueStickerName;
    }

    public void setUniqueStickerName(String uniqueStickerName) {
        this.uniqueStickerName = uniqueStickerName;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeFloat(this.mCenterPosX);
        dest.writeFloat(this.mCenterPosY);
        dest.writeFloat(this.mWidth);
        dest.writeFloat(this.mHeight);
        dest.writeFloat(this.mRotaion);
        dest.writeString(this.uniqueStickerName);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android's Parcelable contract looks up this static field by name to unmarshal the class;
     * newArray supplies typed arrays of the requested size.
     */
    public static final Creator<StickerInfoBean> CREATOR = new Creator<StickerInfoBean>() {
        @Override
        public StickerInfoBean createFromParcel(Parcel in) {
            return new StickerInfoBean(in);
        }

        @Override
        public StickerInfoBean[] newArray(int size) {
            return new StickerInfoBean[size];
        }
    };

    @Override
    public String toString() {
        return "StickerInfoBean{" + "mCenterPosX=" + mCenterPosX + ", mCenterPosY=" + mCenterPosY + ", mWidth=" + mWidth + ", mHeight=" + mHeight + ", mRotaion=" + mRotaion + ", uniqueStickerName=\'" + uniqueStickerName + '\'' + '}';
    }
}
