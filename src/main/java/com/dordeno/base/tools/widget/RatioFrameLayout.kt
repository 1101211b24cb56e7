/*
 * Sizes a FrameLayout from XML attributes read once in the constructor: when either attribute is
 * set, onMeasure replaces the parent's width with a fixed fraction of it and optionally derives
 * height from that width, then hands exact specs to FrameLayout so children measure within that
 * box.
 */
package com.dordeno.base.tools.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dordeno.base.tools.R

class RatioFrameLayout : FrameLayout {
    /**
     * -1 means unset; any negative percentHorizontal counts as 100%.
     */
    private var ratio: Float = -1f
    private var percentHorizontal: Float = -1f
    private var offset: Int = 0

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RatioView)
        ratio = array.getFloat(R.styleable.RatioView_ratio, -1f)
        percentHorizontal = array.getFloat(R.styleable.RatioView_percentHorizontal, -1f)
        offset = array.getDimensionPixelOffset(R.styleable.RatioView_offset, 0)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With both unset, measuring is plain FrameLayout behavior.
        if (ratio == -1f && percentHorizontal == -1f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // Width is scaled by percentHorizontal; height follows ratio when set; both are reduced by offset
        val width = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec).toFloat().times(
                if (percentHorizontal < 0) 1f else percentHorizontal).toInt()
        // Example: width 400, ratio 0.5, offset 10 gives 390 wide by 190 high.
        if (ratio != -1f) {
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(width - offset, View.MeasureSpec.EXACTLY)
                    , View.MeasureSpec.makeMeasureSpec((width * ratio).toInt() - offset, View.MeasureSpec.EXACTLY)
            )
        } else {
            // Without ratio, the parent's height spec passes through unchanged.
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(width - offset, View.MeasureSpec.EXACTLY)
                    , heightMeasureSpec
            )
        }
    }
}
