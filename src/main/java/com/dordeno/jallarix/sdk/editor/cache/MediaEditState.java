/*
 * Per-clip edit state: source resolution, rotation in degrees, a crop flag and a play range.
 * rotateOnce steps the rotation through 0, 90, 180 and 270 and back to 0. isRotateResolution
 * reports whether the current rotation swaps width and height. The copy constructor builds a new
 * VeMSize and copies the range values into its own VeRange, so later edits to the copy don't touch
 * the source's objects.
 */
package com.dordeno.jallarix.sdk.editor.cache;

import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.VeMSize;

public class MediaEditState {

    /**
     * Stays null until setmResolution is called; the width, height and orientation queries return
     * 0 or false until then.
     */
    private VeMSize mResolution = null;
    private int mRotate = 0;
    private boolean isCrop = false; // 是否需要裁剪，默认不要裁剪
    /**
     * Created with the object and never replaced here, so the copy constructor can write into it
     * directly.
     */
    public VeRange mVeRange = new VeRange();

    public MediaEditState() {
    }

    /**
     * A null source leaves every field at its default.
     */
    public MediaEditState(MediaEditState mMediaEditState) {
        if (mMediaEditState != null) {
            if (mMediaEditState.mResolution != null)
                mResolution = new VeMSize(mMediaEditState.mResolution.width,
                        mMediaEditState.mResolution.height);
            mRotate = mMediaEditState.mRotate;
            isCrop = mMediaEditState.isCrop;
            mVeRange.setmPosition(mMediaEditState.mVeRange.getmPosition());
            mVeRange.setmTimeLength(mMediaEditState.mVeRange.getmTimeLength());
        }
    }

    public int rotateOnce() {
        // Example: 270 gives (270 + 90) % 360 = 0, so repeated calls cycle through four values.
        mRotate = (mRotate + 90) % 360;
        return mRotate;
    }

    /**
     * 判断是否是竖视频
     * <p>
     * 宽 < 高
     */
    public boolean isVerticalVideo() {
        if (mResolution == null)
            return false;
        return mResolution.width < mResolution.height;
    }

    /**
     * 是否整体旋转90 270度，造成长宽互换
     */
    public boolean isRotateResolution() {
        // Uses integer division, so any value from 90 to 179 or from 270 to 359 counts as swapped;
        // for example, setmRotate(100) gives 100 / 90 = 1.
        return (mRotate / 90 == 1 || mRotate / 90 == 3);
    }

    /**
     * 获取宽度
     */
    public int getWidth() {
        if (mResolution != null) {
            return mResolution.width;
        }
        return 0;
    }

    /**
     * 获取高度
     */
    public int getHeight() {
        if (mResolution != null) {
            return mResolution.height;
        }
        return 0;
    }

    public VeMSize getmResolution() {
        return mResolution;
    }

    public void setmResolution(VeMSize mResolution) {
        this.mResolution = mResolution;
    }

    public int getmRotate() {
        return mRotate;
    }

    public void setmRotate(int mRotate) {
        this.mRotate = mRotate;
    }

    public boolean isCrop() {
        return isCrop;
    }

    public void setCrop(boolean isCrop) {
        this.isCrop = isCrop;
    }

    @Override
    public String toString() {
        // Without a resolution, falls back to Object's default text.
        if (null == mResolution)
            return super.toString();
        return "width=" + mResolution.width + ";" + "height="
                + mResolution.height;
    }
}
