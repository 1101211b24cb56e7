/*
 * Draws a bitmap decoded from a fixed drawable resource and spins it about its centre with a
 * ValueAnimator that setAnimating starts and stops. Each animator frame calls invalidateSelf, so
 * the host redraws, and draw reads the animator's current angle.
 */
package com.dordeno.vivamini.app.widget

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.animation.LinearInterpolator
import com.dordeno.base.tools.AppContext
import com.dordeno.vivamini.app.R

class RotatingBitmapDrawable : BitmapDrawable(AppContext.appContext!!.resources, BitmapFactory.decodeResource(AppContext.appContext!!.resources, R.drawable.icon_tip_uploading)) {

    /**
     * Created on the first draw and reset on every frame, so no matrix is allocated per frame.
     */
    private val matrix: Matrix by lazy {
        Matrix()
    }

    /**
     * Null until setAnimating(true) runs, and while it is null draw returns without painting
     * anything.
     */
    private var animator: ValueAnimator? = null
    // draws the bitmap rotated by the animator's current value
    override fun draw(canvas: Canvas) {
        if (getBitmap().width > 0 && getBitmap().height > 0) {
            var degrees = animator?.animatedValue as? Float ?: return
            Log.e("animatedValue", "animatedValue   $degrees")
            matrix.setRotate(degrees)
            val dy = (getBitmap().width / 2).toFloat()
            val dx = (getBitmap().height / 2).toFloat()
            matrix.setTranslate(dy, dx)
            // The leading and trailing translations cancel, so the net effect is a rotation about
            // the bitmap centre. For a 40x40 bitmap the pivot is (20, 20). The halves use integer
            // division, so a 41-pixel side also gives 20.
            matrix.preRotate(degrees, dy, dx)
            matrix.postTranslate(-dy, -dx)
            canvas.drawBitmap(getBitmap(), matrix, null)
        }
    }

    fun setAnimating(animating: Boolean) {
        if (animating) {
            animator?.cancel()
            animator = ValueAnimator.ofFloat(0f, 360f )
            animator?.duration = 1000
            animator?.addUpdateListener {
                invalidateSelf()
            }
            animator?.repeatCount = ValueAnimator.INFINITE
            animator?.interpolator = LinearInterpolator() as TimeInterpolator?
            animator?.start();
        } else {
            animator?.cancel();
        }
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

}
