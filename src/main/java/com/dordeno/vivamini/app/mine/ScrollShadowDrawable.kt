/*
 * Paints the refresh layout's white background with rounded top corners and keeps its top aligned
 * with the first row of the grid. A scroll listener redraws it while row 0 is attached; draw
 * shifts the canvas down to that row's top, and onBoundsChange extends the bottom by the corner
 * radius so the shifted shape still reaches the view's bottom edge.
 */
package com.dordeno.vivamini.app.mine

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.dordeno.base.tools.DensityUtil
import com.dordeno.jallarix.common.LogUtilsV2

class ScrollShadowDrawable(private val view: View, private val rv: androidx.recyclerview.widget.RecyclerView) : GradientDrawable() {

    private val cornerRadius = DensityUtil.dpToPx(view.context, 8f).toFloat()

    init {
        setCornerRadii(floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f))
        setColor(Color.WHITE)
        rv.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Redraws only while row 0 is attached; once it has scrolled away the shape stays
                // in its hidden-corner position.
                if (rv.findViewHolderForAdapterPosition(0) != null) {
                    invalidateSelf()
                }
            }

        })
    }

    override fun onBoundsChange(bounds: Rect?) {
        if (bounds != null) {
            // The incoming bottom is replaced, e.g. with a measured height of 1000 px and a radius
            // of 24 px the bottom becomes 1024.
            bounds.bottom = view.measuredHeight + cornerRadius.toInt()
        }
        super.onBoundsChange(bounds)
    }

    override fun draw(canvas: Canvas) {
        // Starting at minus the radius pushes the rounded corners above the visible area when row
        // 0 is detached or scrolled above; with row 0 at top 40 the shape starts 40 px down.
        var top = -cornerRadius
        val holder = rv.findViewHolderForAdapterPosition(0)
        if (holder != null) {
            val itemView = holder.itemView
            if (itemView != null) {
                top = Math.max(itemView.top.toFloat(), top)
            }
        }
        val saveCount = canvas.save()
        canvas.translate(0f, top)
        LogUtilsV2.e("draw draw  $top")
        super.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

}
