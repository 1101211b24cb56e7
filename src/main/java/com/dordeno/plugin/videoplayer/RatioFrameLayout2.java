/*
 * Forces a FrameLayout to an aspect ratio read from XML attributes or set in code. A ratio of -1
 * (the attribute default) or NaN leaves measuring to FrameLayout. Otherwise onMeasure derives both
 * sizes from the spec sizes according to the resize mode, then measures with both sizes fixed
 * exactly.
 */
package com.dordeno.plugin.videoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RatioFrameLayout2 extends FrameLayout {

    private float ratio;
    private int resizeMode;

    public RatioFrameLayout2(Context context) {
        this(context, null);
    }

    public RatioFrameLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
        ratio = typedArray.getFloat(R.styleable.RatioView_ratio, -1);
        resizeMode = typedArray.getInt(R.styleable.RatioView_video_mode, 0);
        typedArray.recycle();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.ratio == -1 || Float.isNaN(this.ratio)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        float measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        float measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        float viewRatio = measuredWidth / measuredHeight;
        float aspectDeformation = ratio / viewRatio - 1;
        switch (resizeMode) {
            case 0:
                // Fits within the spec sizes: with 1080 by 1920 and ratio 2, 1080 exceeds 1920 /
                // 2, so width becomes 1920.5 / 2, truncated to 960.
                if (measuredWidth > measuredHeight / ratio) {
                    measuredWidth = (measuredHeight + .5f) / ratio;
                } else {
                    measuredHeight = (measuredWidth + .5f) * ratio;
                }
                break;
            case 1:
                measuredHeight = measuredWidth / ratio;
                break;
            case 2:
                measuredWidth = measuredHeight * ratio;
                break;
            // Mode 4 stretches one side to match the ratio: for 1080 by 1920 and ratio 1.5, the
            // deformation is 1.5 / 0.5625 - 1, which is above zero, so width becomes 1920 * 1.5 =
            // 2880.
            case 4:
                if (aspectDeformation > 0) {
                    measuredWidth = measuredHeight * ratio;
                } else {
                    measuredHeight = measuredWidth / ratio;
                }
                break;
        }

        // Other mode values, such as 3, keep the spec sizes as they are; the int casts truncate
        // the float sizes toward zero.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) measuredHeight, MeasureSpec.EXACTLY));
    }

    public void setResizeMode(int resizeMode) {
        // Does not request a layout, so the new mode only takes effect at the next measure pass.
        this.resizeMode = resizeMode;
    }
}
