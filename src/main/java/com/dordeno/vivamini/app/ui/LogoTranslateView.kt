/*
 * Animated splash view: a gradient rounded rectangle shrinks from the whole logo area to a
 * logoSize square, while the launcher icon scales down into it and the app name sits below.
 * onMeasure fixes the area geometry, and attaching to the window starts a 550 ms eased animator.
 * Each update recomputes the rectangle, corner radius, gradient and icon bounds in shared fields,
 * then invalidates. onDraw only paints what those fields hold, and the icon appears only once the
 * animator exists.
 */
package com.dordeno.vivamini.app.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dordeno.base.tools.AppContext
import com.dordeno.base.tools.DensityUtil
import com.dordeno.vivamini.app.R
import kotlin.math.max
import kotlin.math.min

class LogoTranslateView constructor(
        context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var logoAreaHeight = 0.0f
    private var logoTop = 0.0f
    private var baseWidth = 0
    private var baseHeight = 0
    private var cornerRadius = 0.0f
    private var animator: ValueAnimator? = null
    private val logoSize = DensityUtil.dpToPx(AppContext.appContext, 80)
    private val maxCornerRadius = DensityUtil.dpToPx(AppContext.appContext, 10)
    private val textMargin = DensityUtil.dpToPx(AppContext.appContext, 10.0f)
    private var scaleFactor = 1.7f
    private val gradientStartColor = Color.parseColor("#fe3d42")
    private val gradientEndColor = Color.parseColor("#ff6e3d")
    private val shapePaint = Paint()
    private val textPaint =
            Paint().apply {
                color = Color.parseColor("#5E1327")
                textSize = DensityUtil.dpToPx(AppContext.appContext, 24.0f)
                typeface = Typeface.DEFAULT_BOLD
                isAntiAlias = true
                textAlign = Paint.Align.CENTER
            }
    private val logoRect = RectF()
    private val logoDrawable = ContextCompat.getDrawable(AppContext.appContext!!, R.drawable.ic_launcher_with_white_bg)
    private val appName = AppContext.appContext!!.getString(R.string.mini_app_name)
    private val textBounds = Rect()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // The logo area is 1.5 times the view height and is placed so that it overflows above the
        // view; for example, height 400 gives an area of 600 and logoTop -200.
        logoAreaHeight = height * 3 / 2.0f
        logoTop = height - logoAreaHeight
        baseWidth = (logoSize * 0.8f).toInt()
        // The icon is 80% of logoSize wide, with height kept at 136/186 of its width.
        baseHeight = baseWidth * 136 / 186
        updateLogoBounds()
    }

    private fun updateLogoBounds() {
        // With no animator yet there is nothing to size, so the bounds stay unset until the first
        // update.
        val animatorValue = animator ?: return
        val progress = animatorValue.animatedValue as? Float ?: 0.0f
        // The logo shrinks from scaleFactor to its base size during the first 75% of the animation
        val multiplier =
                animatorValue.run { if (progress >= 0.75f) 0.0f else (0.75f - min(0.75f, progress)) / 0.75f }
        val widthDiff = (baseWidth * scaleFactor - baseWidth) * multiplier
        val heightDiff = (baseHeight * scaleFactor - baseHeight) * multiplier
        val left = ((width - (baseWidth + widthDiff)) / 2.0f).toInt()
        val top = ((logoAreaHeight - (baseHeight + heightDiff)) / 2.0f).toInt()
        logoDrawable?.setBounds(left, (logoTop + top).toInt(), width - left,
                (logoAreaHeight - top + logoTop).toInt())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        postDelayed({
            animator = ValueAnimator()
            animator!!.run {
                duration = 550L
                setFloatValues(0.0f, 1.0f)
                interpolator = EaseOutCubicInterpolator
                addUpdateListener {
                    val progress = it.animatedValue as Float
                    // At progress 0 the rectangle covers the full view width and logo area; at 1
                    // it is a logoSize square centred in the area, e.g. width 1080 and logoSize
                    // 240 end with left 420.
                    val left = progress * ((width - logoSize) / 2)
                    val top = progress * ((logoAreaHeight - logoSize) / 2)
                    logoRect.set(left, logoTop + top, width - left, logoAreaHeight - top + logoTop)
                    cornerRadius = maxCornerRadius * progress
                    // The gradient is rebuilt each frame to span the new rectangle from
                    // bottom-left to top-right, with the start y clamped at 0.
                    shapePaint.shader = LinearGradient(logoRect.left, max(0.0f, logoRect.bottom),
                            logoRect.right, logoRect.top, gradientStartColor, gradientEndColor,
                            Shader.TileMode.CLAMP)
                    updateLogoBounds()
                    invalidate()
                }
                start()
            }
        }, 0L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops updates from driving layout and invalidation after the view leaves the window.
        animator?.cancel()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Until an animator update sets a shader, a gradient across the whole view is used.
        if (shapePaint.shader == null) {
            shapePaint.shader = LinearGradient(0.0f, height.toFloat(), width.toFloat(), 0.0f,
                    gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP)
        }
        textPaint.getTextBounds(appName, 0, appName.length, textBounds)
        // The baseline sits half a logoSize below the logo area's centre, plus the text height and
        // textMargin, so the name is drawn just under the final square.
        canvas.drawText(appName, width / 2.0f, logoAreaHeight / 2.0f + logoTop + logoSize / 2.0f +
                textBounds.height() + textMargin, textPaint)
        canvas.drawRoundRect(logoRect, cornerRadius, cornerRadius, shapePaint)
        // The icon is skipped until the animator exists, because only then are its bounds
        // computed.
        animator?.let { logoDrawable?.draw(canvas) }
    }
}
