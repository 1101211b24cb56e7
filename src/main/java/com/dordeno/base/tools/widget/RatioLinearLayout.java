/*
 * Sizes a LinearLayout from its styled attributes. With neither ratio nor percentHorizontal set,
 * it measures normally. Otherwise the width becomes a fraction of the available width and, if
 * ratio is set, the height becomes width times ratio, both reduced by offset. Example: 1000 px
 * available, percent 0.5, ratio 0.75 and offset 10 give 490 by 365.
 */
package com.dordeno.base.tools.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dordeno.base.tools.R;

public class RatioLinearLayout extends LinearLayout {
    private float ratio;
    private float horizontalPercent;
    private int offset;

    public RatioLinearLayout(Context context) {
        this(context, null);
    }

    public RatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
        // -1 marks an unset attribute, and onMeasure compares against exactly this value.
        this.ratio = typedArray.getFloat(R.styleable.RatioView_ratio, -1.0F);
        this.horizontalPercent = typedArray.getFloat(R.styleable.RatioView_percentHorizontal, -1.0F);
        this.offset = typedArray.getDimensionPixelOffset(R.styleable.RatioView_offset, 0);
        typedArray.recycle();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.ratio == -1.0F && this.horizontalPercent == -1.0F) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int defaultSize = getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);
            // A negative percent, including the unset -1, keeps the full width.
            defaultSize = (int) ((float) defaultSize * (this.horizontalPercent < 0.0F ? 1.0F : this.horizontalPercent));
            int size;
            if (this.ratio != -1.0F) {
                size = (int) ((float) defaultSize * this.ratio);
                super.onMeasure(MeasureSpec.makeMeasureSpec(defaultSize - this.offset, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size - this.offset, MeasureSpec.EXACTLY));
            } else {
                // Without a ratio, the height spec from the parent is passed through unchanged.
                super.onMeasure(MeasureSpec.makeMeasureSpec(defaultSize - this.offset, MeasureSpec.EXACTLY), heightMeasureSpec);
            }

        }
    }
}
