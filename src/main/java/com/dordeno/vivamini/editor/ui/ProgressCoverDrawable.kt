/*
 * Draws a wrapped drawable centered in its bounds, then overlays a progress stroke that traces a
 * rectangle over the cover's outer band clockwise from the top-left corner. The stroke runs along
 * the top from left to right, down the right side, along the bottom from right to left, and up the
 * left side. setProgress stores the value and invalidates. draw splits that value into four
 * per-side amounts. onBoundsChange must run before drawing, because it sizes both the cover and
 * innerRect from the cover's intrinsic size.
 */
package com.dordeno.vivamini.editor.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.dordeno.base.tools.AppContext
import com.dordeno.base.tools.DensityUtil

class ProgressCoverDrawable(private val cover: Drawable, progressColor: Int) : Drawable() {

    private var progress = 0

    private val maxProgress = 100

    /**
     * Progress units needed to finish one edge, so four edges reach maxProgress; the edge helpers
     * also divide by it to turn units into pixels.
     */
    private val segmentLength = 25f // 4 side

    private val paint= Paint()

    /**
     * Four dp converted to pixels; half of it is used to extend each edge past innerRect so the
     * corners fill in.
     */
    private val strokeWidth = DensityUtil.dpToPx(AppContext.getAppContext(), 4F)

    private val halfStroke = strokeWidth / 2

    /**
     * Cover area shrunk by half a stroke on every side, so a stroke centered on its edges lines up
     * with the cover's outer edges.
     */
    private val innerRect = Rect()

    init {
        paint.color = progressColor
        paint.strokeWidth = strokeWidth
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
    }

    /**
     * Takes the value as given and only schedules a redraw; it is read in draw.
     */
    fun setProgress(p: Int) {
        this.progress = p
        invalidateSelf()
    }

    override fun onBoundsChange(bounds: Rect?) {
        bounds?.let {
            // With a width of 200, a cover of 100 and a stroke of 8, centerX is 50 and vinsetX is
            // (200-100+8)/2 = 54. The stroke on x=54 then spans 50..58, starting exactly at the
            // cover's left edge.
            val centerX = (bounds.width() - cover.intrinsicWidth) / 2
            val centerY = (bounds.height() - cover.intrinsicHeight) / 2
            val vinsetX = ((bounds.width() - cover.intrinsicWidth + strokeWidth) / 2).toInt()
            val vinsetY = ((bounds.height() - cover.intrinsicHeight + strokeWidth) / 2).toInt()

            innerRect.set(vinsetX, vinsetY, bounds.width() - vinsetX, bounds.height() - vinsetY)

            cover.bounds.set(centerX, centerY, bounds.width() - centerX, bounds.height() - centerY)
        }
        super.onBoundsChange(bounds)
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun draw(canvas: Canvas) {
        // Cover first so the progress stroke paints on top of it.
        cover.draw(canvas)
        drawProgress(canvas, progress)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    private fun drawProgress(canvas: Canvas, progress: Int) {
        var progressTop = 0f
        var progressRight = 0f
        var progressBottom = 0f
        var progressLeft = 0f
        val progressF = progress * 1f
        // Fills the sides in order: earlier sides are capped at segmentLength and the current side
        // gets the remainder. For example, 60 gives top 25, right 25, bottom 10 and left 0.
        when {
            progressF <= segmentLength -> {
                progressTop = progressF
            }
            progressF <= segmentLength * 2 -> {
                progressTop = segmentLength
                progressRight = progressF - segmentLength
            }
            progressF <= segmentLength * 3 -> {
                progressTop = segmentLength
                progressRight = segmentLength
                progressBottom = progressF - 2 * segmentLength
            }
            progress <= maxProgress -> {
                progressTop = segmentLength
                progressRight = segmentLength
                progressBottom = segmentLength
                progressLeft = progressF - 3 * segmentLength
            }
        }

        drawTopEdge(canvas, progressTop)
        drawRightEdge(canvas, progressRight)
        drawBottomEdge(canvas, progressBottom)
        drawLeftEdge(canvas, progressLeft)
    }

    private fun drawTopEdge(canvas: Canvas, progress: Float) {
        val top = Path()
        top.moveTo(innerRect.left - halfStroke, innerRect.top.toFloat())
        // The full edge length is the width plus one stroke, reached at 25 units. With a width of
        // 92 and a stroke of 8, that is 100 px, or 4 px per unit, ending at right + halfStroke.
        top.lineTo(
            innerRect.left - halfStroke + (strokeWidth + innerRect.width()) / segmentLength * progress,
            innerRect.top.toFloat()
        )
        canvas.drawPath(top, paint)
    }

    private fun drawRightEdge(canvas: Canvas, progress: Float) {
        val right = Path()
        right.moveTo(innerRect.right.toFloat(), innerRect.top - halfStroke)
        right.lineTo(
            innerRect.right.toFloat(),
            (innerRect.height() + strokeWidth) / segmentLength * progress + innerRect.top - halfStroke
        )
        canvas.drawPath(right, paint)
    }

    private fun drawBottomEdge(canvas: Canvas, progress: Float) {
        val bottom = Path()
        bottom.moveTo(innerRect.right + halfStroke, innerRect.bottom.toFloat())
        // Starts past the right corner and grows leftward, continuing the clockwise path.
        bottom.lineTo(
            innerRect.right + halfStroke - (innerRect.width() + strokeWidth) * (progress / segmentLength),
            innerRect.bottom.toFloat()
        )
        canvas.drawPath(bottom, paint)
    }

    private fun drawLeftEdge(canvas: Canvas, progress: Float) {
        val left = Path()
        // Starts below the bottom corner and grows upward, so a full left edge closes the loop at
        // the top-left.
        left.moveTo(innerRect.left.toFloat(), innerRect.bottom + halfStroke)
        left.lineTo(
            innerRect.left.toFloat(),
            innerRect.bottom + halfStroke - (innerRect.height() + strokeWidth) * (progress / segmentLength)
        )
        canvas.drawPath(left, paint)
    }

}
