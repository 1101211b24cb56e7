package com.dordeno.vivamini.editor.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.dordeno.vivamini.bean.StickerInfoBean
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * One sticker over the picture being edited. The user drags it with one finger, scales and turns
 * it with two, and, once it is selected, deletes it with the close mark at its top-left corner.
 * It starts centred in its parent. stickerInfo gives its place on the template's 720x1280 frame.
 */
class StickerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** The sticker's name in the template, e.g. 0x4580000000000001. */
    var uniqueName: String? = null
    var hasDelete = false
        private set
    var hasMove = false
        private set
    var hasScale = false
        private set

    private var bitmap: Bitmap? = null
    private var selectListener: OnSelectListener? = null
    private var placed = false
    private val closeSize = resources.displayMetrics.density * 20
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = resources.displayMetrics.density
    }
    private val closePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    private var lastX = 0f
    private var lastY = 0f
    private var startDistance = 0f
    private var startAngle = 0f
    private var startScale = 1f
    private var startRotation = 0f

    interface OnSelectListener {
        fun onSelect()
    }

    fun setonSelectListener(listener: OnSelectListener?) {
        selectListener = listener
    }

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        requestLayout()
        invalidate()
    }

    /** Where the sticker is on the template's frame, as the export places it. */
    val stickerInfo: StickerInfoBean
        get() {
            val parentView = parent as? View
            val sx = if (parentView != null && parentView.width > 0) TEMPLATE_WIDTH / parentView.width.toFloat() else 1f
            val sy = if (parentView != null && parentView.height > 0) TEMPLATE_HEIGHT / parentView.height.toFloat() else 1f
            return StickerInfoBean().apply {
                setmCenterPosX((left + translationX + width / 2f) * sx)
                setmCenterPosY((top + translationY + height / 2f) * sy)
                setmWidth(width * scaleX * sx)
                setmHeight(height * scaleY * sy)
                setmRotaion(rotation)
                uniqueStickerName = uniqueName ?: ""
            }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val b = bitmap
        if (b == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            setMeasuredDimension(b.width, b.height)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val parentView = parent as? View ?: return
        if (!placed && bitmap != null && parentView.width > 0) {
            placed = true
            translationX = (parentView.width - width) / 2f - left
            translationY = (parentView.height - height) / 2f - top
        }
    }

    override fun onDraw(canvas: Canvas) {
        val b = bitmap ?: return
        canvas.drawBitmap(b, 0f, 0f, null)
        if (isSelected) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), borderPaint)
            canvas.drawCircle(closeSize / 2, closeSize / 2, closeSize / 2, closePaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (isSelected && event.x < closeSize && event.y < closeSize) {
                    hasDelete = true
                    (parent as? ViewGroup)?.removeView(this)
                    return true
                }
                selectListener?.onSelect()
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                startDistance = spacing(event)
                startAngle = angle(event)
                startScale = scaleX
                startRotation = rotation
            }
            MotionEvent.ACTION_MOVE -> if (event.pointerCount >= 2 && startDistance > 0) {
                val scale = startScale * spacing(event) / startDistance
                scaleX = scale
                scaleY = scale
                rotation = startRotation + angle(event) - startAngle
                hasScale = true
            } else if (event.pointerCount == 1) {
                if (!lastX.isNaN()) {
                    translationX += event.rawX - lastX
                    translationY += event.rawY - lastY
                    hasMove = true
                }
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_POINTER_UP -> {
                startDistance = 0f
                lastX = Float.NaN
            }
        }
        return true
    }

    private fun spacing(event: MotionEvent): Float = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))

    private fun angle(event: MotionEvent): Float =
        Math.toDegrees(atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())).toFloat()

    companion object {
        private const val TEMPLATE_WIDTH = 720
        private const val TEMPLATE_HEIGHT = 1280
    }
}
