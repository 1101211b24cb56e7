/*
 * Paints a white background with rounded top corners behind a RecyclerView header. Its bounds
 * reach the anchor view's measured height plus an 8dp inset. Each draw shifts it vertically by the
 * top of the item view from `recyclerView.e(0)`, so the background tracks that item while
 * scrolling. A scroll listener set up in init invalidates the drawable so it is redrawn at the new
 * offset.
 */
package com.dordeno.vivamini.app.mine

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.base.tools.DimensionUtils
import com.dordeno.jallarix.common.LogUtilsV2
import kotlin.math.max

class HeaderBackgroundDrawable(private val anchorView: View,
                               private val recyclerView: RecyclerView) : GradientDrawable() {

    private val inset = DimensionUtils.dpToPx(anchorView.context, 8f)

    init {
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top two corners are rounded.
        setCornerRadii(floatArrayOf(inset, inset, inset, inset, 0f, 0f, 0f, 0f))
        super.setColor(Color.WHITE)
        recyclerView.a(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val topView = this@HeaderBackgroundDrawable.recyclerView.e(0)
                if (null != topView) {
                    invalidateSelf()
                }
            }
        })
    }

    override fun onBoundsChange(bounds: Rect?) {
        // The bounds are changed in place before the superclass sees them, so the height depends
        // on the anchor. For example, an anchor 200px tall with a 24px inset gives a bottom of
        // 224.
        bounds?.bottom = anchorView.measuredHeight + inset.toInt()
        super.onBoundsChange(bounds)
    }

    override fun draw(canvas: Canvas) {
        var translationY = -inset

        val topView = this.recyclerView.e(0)
        if (null != topView) {
            val itemView = topView.itemView
            // The offset never goes above -inset. At an inset of 24, an item top of -50 gives -24
            // and a top of 100 gives 100.
            translationY = max(itemView.top.toFloat(), -inset)
        }

        // Saving and restoring keeps the translation from affecting anything drawn on the canvas
        // after this.
        val saveCount = canvas.save()
        canvas.translate(0f, translationY)
        LogUtilsV2.e("draw draw  $translationY")
        super.draw(canvas)
        canvas.restoreToCount(saveCount)
    }
}
