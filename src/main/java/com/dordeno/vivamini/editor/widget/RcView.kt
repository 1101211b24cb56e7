/*
 * Selection frame: setRatio inflates a vertical or horizontal layout whose scroll container sv
 * holds a mask, a rectangle with the given aspect ratio, and a second mask. It sizes these from
 * the view's current width and height, then scrolls sv so the rectangle starts centred. The user
 * scrolls sv to move the rectangle. getWhetherScroll reports whether it has left the centre, and
 * getSelectPrecent turns the scroll offset into the rectangle's edges as fractions of this view's
 * size. setRatio reads width and height, so it needs a laid-out view, and both getters depend on
 * the state it stores.
 */
package com.dordeno.vivamini.editor.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dordeno.vivamini.editor.R
import java.util.HashMap

class RcView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Width over height of the rectangle, as last passed to setRatio.
     */
    private var ratio = 1F
    val TAG = "RcView"

    /**
     * Rectangle and mask sizes in pixels along the scroll axis; the defaults of 100 apply only
     * until setRatio runs.
     */
    private var recHeight: Int = 100
    private var recWidth: Int = 100
    private var maskHeight: Int = 100
    private var maskWidth: Int = 100
    /**
     * Centring offsets: the scroll range equals one mask's length, so scrolling half of it leaves
     * equal mask on both sides.
     */
    private var midLineX: Int = 0
    private var midLineY: Int = 0

    private var ivTopMask: View? = null
    private var ivBottomMask: View? = null
    private var ivRec: View? = null

    private var scrollType = ScrollType.Vertical

    private var sv: FrameLayout? = null

    fun setRatio(newRatio: Float, screenWidth: Int, isVirtical: Boolean) {
        ratio = newRatio
        //设置刚好出现边框的长度和宽度 和遮罩向上浮动的距离
        if (isVirtical) {
            scrollType = ScrollType.Vertical
            LayoutInflater.from(context).inflate(R.layout.widget_rect_vertical, this, true)
            recWidth = screenWidth
            recHeight = (screenWidth / newRatio).toInt()
            maskHeight = height - recHeight
            maskWidth = recWidth
            midLineY = maskHeight / 2
            midLineX = 0
        } else {
            // Horizontal: screenWidth becomes the rectangle height, its width is screenWidth *
            // ratio, and the masks take the remaining width.
            scrollType = ScrollType.Horizontal
            LayoutInflater.from(context).inflate(R.layout.widget_rect_horzi, this, true)
            recHeight = screenWidth
            recWidth = (screenWidth * newRatio).toInt()
            maskHeight = recHeight
            maskWidth = width - recWidth
            midLineX = maskWidth / 2
            midLineY = 0
        }

        sv = findViewById(R.id.sv)

        // Posted rather than run now, so it happens after setRatio returns and the sizes set below
        // are in place; it then drops this view's background, shows sv and centres the rectangle.
        sv?.post {
            background = null
            sv?.visibility = View.VISIBLE
            sv?.scrollTo(midLineX, midLineY)
        }

        ivTopMask = findViewById(R.id.ivTopMask)
        ivBottomMask = findViewById(R.id.ivBottomMask)
        ivRec = findViewById(R.id.ivRec)
        Log.e(TAG, "height" + height + " width" + width + " maskWidth" + maskWidth + " maskHeight" + maskHeight + " recWidth" + recWidth + " recHeight" + recHeight + " ratio " + newRatio)

        // Only the dimension along the scroll axis is changed; the other keeps the value from the
        // layout XML.
        ivTopMask?.let {
            val layoutParams = it.layoutParams
            if (scrollType == ScrollType.Horizontal) {
                layoutParams?.width = maskWidth
            } else {
                layoutParams?.height = maskHeight
            }
            it.layoutParams = layoutParams
        }

        ivRec?.let {
            val layoutParams = it.layoutParams
            if (scrollType == ScrollType.Horizontal) {
                layoutParams?.width = recWidth
            } else {
                layoutParams?.height = recHeight
            }
            it.layoutParams = layoutParams
        }

        ivBottomMask?.let {
            val layoutParams = it.layoutParams
            if (scrollType == ScrollType.Horizontal) {
                layoutParams?.width = maskWidth
            } else {
                layoutParams?.height = maskHeight
            }
            it.layoutParams = layoutParams
        }

        invalidate()
    }

    enum class ScrollType {
        Vertical,
        Horizontal
    }

    /**
     * True once sv's offset differs from the centred one; before setRatio, sv is null, and null
     * compared with the offset also gives true.
     */
    fun getWhetherScroll(): Boolean {

        var result = true
        if (scrollType == ScrollType.Horizontal) {

            result = sv?.scrollX != midLineX
            Log.e(TAG, "scrollX:{" + scrollX + "}midLineX " + midLineX + " ")
        } else {
            result = sv?.scrollY != midLineY
            Log.e(TAG, "scrollY:{" + scrollX + "}scrollY " + scrollY + " ")
        }
        return result
    }

    /**
     * Vertical example: height 1000, recHeight 600, maskHeight 400 and scrollY 200 (centred) give
     * top 200 and bottom 800, so 0.2 and 0.8; left and right stay 0 and 1.
     */
    fun getSelectPrecent(): Map<String, Float> {

        if (scrollType == ScrollType.Vertical) {
            val top = maskHeight - (sv?.scrollY ?: 0)
            val bottom = top + recHeight
            val topPrecent = top.toFloat() / height.toFloat()
            val bottomPrecent = bottom.toFloat() / height.toFloat()
            val leftPrecent = 0F
            val rightPrecent = 1F
            val map = HashMap<String, Float>()
            map.put(TOP_PRECENT, topPrecent)
            map.put(BOTTOM_PRECENT, bottomPrecent)
            map.put(LEFT_PRECENT, leftPrecent)
            map.put(RIGHT_PRECENT, rightPrecent)
            return map

        } else {
            // Horizontal mirror: the left edge is maskWidth minus scrollX, top and bottom are
            // fixed at 0 and 1, and a zero width makes the fractions NaN or infinite.
            val left = maskWidth - (sv?.scrollX ?: 0)
            val right = left + recWidth
            val leftPrecent = left.toFloat() / width.toFloat()
            val rightPrecent = right.toFloat() / width.toFloat()
            val topPrecent = 0F
            val bottomPrecent = 1F
            val map = HashMap<String, Float>()
            map.put(LEFT_PRECENT, leftPrecent)
            map.put(RIGHT_PRECENT, rightPrecent)
            map.put(TOP_PRECENT, topPrecent)
            map.put(BOTTOM_PRECENT, bottomPrecent)
            return map
        }
    }

    /**
     * Keys of the map returned by getSelectPrecent.
     */
    companion object {
        const val TOP_PRECENT = "topPrecent"
        const val BOTTOM_PRECENT = "bottomPrecent"
        const val LEFT_PRECENT = "leftPrecent"
        const val RIGHT_PRECENT = "rightPrecent"
    }

}
