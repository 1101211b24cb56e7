/*
 * Draws an image with a square progress border traced clockwise around it. The caller passes the
 * image and the border colour, then calls setProgress with values from 0 to 100. Each call stores
 * the value and asks for a redraw. On redraw, draw paints the image and then drawProcess splits
 * the progress into four 25-unit shares, one per edge. Each edge is drawn as its own stroked path
 * along innerRect, which onBoundsChange recomputes around the centred image.
 */
package com.dordeno.vivamini.editor.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.dordeno.base.tools.AppContext
import com.dordeno.base.tools.DensityUtil

class ExportProgressDrawable(private val resource: Drawable, color: Int) : Drawable() {

    /**
     * Percent in 0..100, set by setProgress; any value above 100 draws no border at all.
     */
    private var currentProgress: Int = 0
    private val MAX_PROGRESS = 100
    /**
     * Progress units filled by one edge; four edges of 25 add up to MAX_PROGRESS.
     */
    private val PER_LINE_MAX_PROCESS = 25f

    private val processPaint = Paint()
    private val maskPaint = Paint()
    /**
     * Stroke width is 4dp converted to pixels; halfStroke lets each edge run past the corners so
     * adjacent strokes overlap.
     */
    private val strokeWith =
        DensityUtil.dpToPx(AppContext.appContext, 4f)
    private val halfStroke = strokeWith / 2

    init {
        processPaint.color = color
        processPaint.strokeWidth = strokeWith
        processPaint.isAntiAlias = true
        processPaint.style = Paint.Style.STROKE
        maskPaint.color = Color.parseColor("#99000000")
    }

    /**
     * No clamping is done here; drawProcess sorts out the range on the next draw.
     */
    fun setProgress(progress: Int) {
        currentProgress = progress
        invalidateSelf()
    }

    /**
     * Centres the image at its intrinsic size. innerRect is inset half a stroke from the image's
     * edges, so a stroke centred on innerRect ends flush with the image border; e.g. bounds 120
     * wide, image 100, stroke 8 gives image left 10 and innerRect left 14.
     */
    override fun onBoundsChange(bounds: Rect?) {
        bounds?.let {
            val left = (it.width() - resource.intrinsicWidth) / 2
            val top = (it.height() - resource.intrinsicHeight) / 2
            innerRect.set(
                ((it.width() - resource.intrinsicWidth + strokeWith) / 2f).toInt(),
                ((it.height() - resource.intrinsicHeight + strokeWith) / 2f).toInt(),
                it.width() - ((it.width() - resource.intrinsicWidth + strokeWith) / 2f).toInt(),
                it.height() - ((it.height() - resource.intrinsicHeight + strokeWith) / 2f).toInt()
            )
            resource.bounds.set(
                left,
                top,
                it.width() - left,
                it.height() - top
            )
        }
        super.onBoundsChange(bounds)
    }

    override fun draw(canvas: Canvas) {
        // The image is drawn first so the border paints over it.
        resource.draw(canvas)
        drawProcess(canvas, currentProgress)
    }

    private val innerRect = Rect()
    private fun drawProcess(canvas: Canvas, progress: Int) {
        val topProcess: Float
        val rightProcess: Float
        val bottomProcess: Float
        val leftProcess: Float

        // Edges fill in order top, right, bottom, left. For example, progress 60 gives top 25,
        // right 25, bottom 10 and left 0, so the bottom edge is 40% drawn.
        when {
            progress <= PER_LINE_MAX_PROCESS -> {
                topProcess = progress.toFloat()
                rightProcess = 0f
                bottomProcess = 0f
                leftProcess = 0f
            }
            progress <= PER_LINE_MAX_PROCESS * 2 -> {
                topProcess = PER_LINE_MAX_PROCESS
                rightProcess = progress - PER_LINE_MAX_PROCESS
                bottomProcess = 0f
                leftProcess = 0f
            }
            progress <= PER_LINE_MAX_PROCESS * 3 -> {
                topProcess = PER_LINE_MAX_PROCESS
                rightProcess = PER_LINE_MAX_PROCESS
                bottomProcess = progress - 2 * PER_LINE_MAX_PROCESS
                leftProcess = 0f
            }
            progress <= MAX_PROGRESS -> {
                topProcess = PER_LINE_MAX_PROCESS
                rightProcess = PER_LINE_MAX_PROCESS
                bottomProcess = PER_LINE_MAX_PROCESS
                leftProcess = progress - 3 * PER_LINE_MAX_PROCESS
            }
            else -> {
                topProcess = 0f
                rightProcess = 0f
                bottomProcess = 0f
                leftProcess = 0f
            }
        }
        drawProgressTopLine(canvas, topProcess)
        drawProgressRightLine(canvas, rightProcess)
        drawProgressBottomLine(canvas, bottomProcess)
        drawProgressLeftLine(canvas, leftProcess)

    }

    /**
     * Full length is innerRect width plus one stroke so the line covers both corners; with width
     * 200 and stroke 8, process 12.5 draws 104 px from the left.
     */
    private fun drawProgressTopLine(canvas: Canvas, process: Float) {
        val path = Path()
        path.moveTo(innerRect.left - halfStroke, innerRect.top.toFloat())
        path.lineTo(
            innerRect.left - halfStroke + ((strokeWith + innerRect.width()) / PER_LINE_MAX_PROCESS) * process,
            innerRect.top.toFloat()
        )
        canvas.drawPath(path, processPaint)
    }

    /**
     * Runs downward from half a stroke above the top edge, scaled by height plus stroke.
     */
    private fun drawProgressRightLine(canvas: Canvas, process: Float) {
        val path = Path()
        path.moveTo(innerRect.right.toFloat(), innerRect.top - halfStroke)
        path.lineTo(
            innerRect.right.toFloat(),
            ((strokeWith + innerRect.height()) / PER_LINE_MAX_PROCESS) * process + innerRect.top - halfStroke
        )
        canvas.drawPath(path, processPaint)
    }

    /**
     * Runs right to left, continuing the clockwise trace from the right edge's end.
     */
    private fun drawProgressBottomLine(canvas: Canvas, process: Float) {
        val path = Path()
        path.moveTo(innerRect.right + halfStroke, innerRect.bottom.toFloat())
        path.lineTo(
            (innerRect.right + halfStroke - (innerRect.width() + strokeWith) * (process / PER_LINE_MAX_PROCESS)),
            innerRect.bottom.toFloat()
        )
        canvas.drawPath(path, processPaint)
    }

    /**
     * Runs bottom to top, closing the loop back to where the top line began.
     */
    private fun drawProgressLeftLine(canvas: Canvas, process: Float) {
        val path = Path()
        path.moveTo(innerRect.left.toFloat(), innerRect.bottom + halfStroke)
        path.lineTo(
            innerRect.left.toFloat(),
            (innerRect.bottom + halfStroke - (innerRect.height() + strokeWith) * (process / PER_LINE_MAX_PROCESS))
        )
        canvas.drawPath(path, processPaint)
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
