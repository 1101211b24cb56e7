/*
 * Sizes a FrameLayout to a fixed height-to-width ratio taken from the RatioView ratio attribute or
 * from setRatio. It fits the largest such box into the incoming size and measures the children at
 * that exact size. A ratio of -1 or NaN leaves measuring unchanged.
 */
package com.dordeno.plugin.videoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RatioFrameLayout extends FrameLayout {

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
        // -1 is the "no ratio" value that onMeasure checks for.
        ratio = a.getFloat(R.styleable.RatioView_ratio, -1);
        a.recycle();
    }

    private float ratio;

    public void setRatio(float value) {
        ratio = value;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio == -1 || Float.isNaN(ratio)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        // ratio is height / width
        float maxWidth = originalHeight / ratio;

        // With ratio 0.5625, a 1080 by 1920 space gives maxWidth 3413, so the height becomes 607;
        // a 2000 by 600 space gives maxWidth 1066.7, so the width becomes 1067.
        if (originalWidth > maxWidth) {
            originalWidth = (int) ((originalHeight + 0.5f) / ratio);
        } else {
            originalHeight = (int) ((originalWidth + 0.5f) * ratio);
        }

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(originalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(originalHeight, MeasureSpec.EXACTLY));
    }
}
