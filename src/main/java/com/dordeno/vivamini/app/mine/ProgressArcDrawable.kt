/*
 * Draws a stroked arc clockwise from the top of its bounds, with the sweep set by progress;
 * changing progress redraws it.
 */
package com.dordeno.vivamini.app.mine

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.dordeno.base.tools.DensityUtil
import com.dordeno.vivamini.app.VivaMiniApplication

class ProgressArcDrawable : Drawable() {
    private val paint: Paint = Paint()
    private val arcBounds: RectF

    /**
     * Sweep angle in degrees, not a fraction: 90 draws a quarter circle and 360 draws a full ring.
     */
    var progress: Float = 0f
        set(progress) {
            field = progress
            invalidateSelf()
        }

    init {
        paint.color = Color.parseColor("#FF5040")
        paint.isAntiAlias = true
        paint.isDither = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = DensityUtil.dpToPx(VivaMiniApplication.getAppContext(), 2f)
        arcBounds = RectF()
    }

    override fun draw(canvas: Canvas) {
        // Pulls the arc in by half the stroke width so the stroke stays inside the bounds and is
        // not clipped at the edges.
        val inset = paint.strokeWidth / 2
        arcBounds.set(inset, inset, bounds.width() - inset, bounds.height() - inset)
        // -90 starts at twelve o'clock, and false draws only the arc line, with no wedge to the
        // centre.
        canvas.drawArc(arcBounds, -90f, progress, false, paint)
    }

    override fun setAlpha(i: Int) {
        // do nothing.
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // do nothing.
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
