/*
 * An image that spins continuously while it is attached to a window. The animator is built lazily,
 * set to linear and infinite. On attach, a listener is added that forwards frames to
 * onAnimationUpdate only while the view is VISIBLE, and the animation starts. Detach cancels it
 * and drops all listeners, so each attach adds exactly one listener. Subclasses change the motion
 * by overriding createAnimator and onAnimationUpdate.
 */
package com.dordeno.base.tools.adapter

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.appcompat.widget.AppCompatImageView

import com.dordeno.base.tools.R

open class LoadingProgress @JvmOverloads constructor(
    ctx: Context, attributeSet: AttributeSet
) : AppCompatImageView(ctx, attributeSet), ValueAnimator.AnimatorUpdateListener {
    open  fun createAnimator():ValueAnimator{
        // Produces 13 values over 1200 ms, roughly one step per 100 ms.
        return  ValueAnimator.ofInt(0, 12).setDuration(1200)
    }
    /**
     * Lazy creation defers the overridable createAnimator call until first attach, after subclass
     * construction.
     */
    private val rotateAnimation:ValueAnimator by lazy {
        createAnimator().apply {
            interpolator = LinearInterpolator()
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Falls back to the library's loading icon when the layout set no image.
        if(drawable == null){
            setImageResource(R.drawable.icon_loading)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        rotateAnimation.addUpdateListener {
            if(visibility == View.VISIBLE){
                onAnimationUpdate(it)
            }
        }
        startRotation()
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Turns the step into 30-degree jumps, for example value 4 gives 120 degrees and value 12
        // gives a full turn.
        rotation = (animation.animatedValue as Int) * 30f

        Log.e("onAttachedToWindow", "onAttachedToWindow  $rotation")
    }


    private fun startRotation(){
        if (rotateAnimation.isRunning.not())
    rotateAnimation.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rotateAnimation.cancel()
        rotateAnimation.removeAllUpdateListeners()
    }
}
