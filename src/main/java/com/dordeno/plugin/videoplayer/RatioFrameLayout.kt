/*
 * Sizes itself to a height-to-width ratio, taken from the RatioView ratio attribute or from
 * setRatio, fitted inside the parent's limits. onMeasure scales a 360-wide reference box with
 * computeFitSize and measures the children with the result as exact specs. A ratio of -1 or NaN
 * keeps plain FrameLayout measuring.
 */
package com.dordeno.plugin.videoplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class RatioFrameLayout constructor(context: Context, set: AttributeSet? = null) : FrameLayout(context,set) {

    private val ratioSize = IntArray(2)
    private var ratio = -1f

    init {
        val typeArray = context.obtainStyledAttributes(set, R.styleable.RatioView)
        ratio = typeArray.getFloat(R.styleable.RatioView_ratio,-1f)
        typeArray.recycle()
    }

    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio == -1f || ratio.isNaN()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val maxW = MeasureSpec.getSize(widthMeasureSpec)
        val maxH = MeasureSpec.getSize(heightMeasureSpec)
        // A ratio of 0.5625 gives a 360 by 203 box. Inside 1080 by 1920 the width scale of 3 is
        // the smaller one, so the size becomes 1080 by 609. If a limit or the box is not positive,
        // ratioSize keeps its previous values.
        computeFitSize(360, (360*ratio+0.5f).toInt(), ratioSize, maxW, maxH)
        super.onMeasure(MeasureSpec.makeMeasureSpec(ratioSize[0], MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(ratioSize[1], MeasureSpec.EXACTLY))
    }

    private fun computeFitSize(ratioWidth: Int, ratioHeight: Int, outSize: IntArray, maxWidth: Int, maxHeight: Int): Int {
        // 把比例尺寸缩放进最大尺寸：返回1表示宽度撑满，2表示高度撑满，-1表示参数无效
        var orientation = -1
        if (ratioWidth > 0 && ratioHeight > 0 && maxWidth > 0 && maxHeight > 0) {
            val xRatio = maxWidth / ratioWidth.toFloat()
            val yRatio = maxHeight / ratioHeight.toFloat()
            if (yRatio > xRatio) {
                outSize[0] = maxWidth
                outSize[1] = (xRatio * ratioHeight).toInt()
                orientation = 1
            } else {
                outSize[0] = (yRatio * ratioWidth).toInt()
                outSize[1] = maxHeight
                orientation = 2
            }
        }
        return orientation
    }
}
