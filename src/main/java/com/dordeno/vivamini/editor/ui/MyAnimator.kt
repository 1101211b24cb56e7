/*
 * Runs an endless pulse on a view: hidden, pop in, hold, shrink out. The animated value rises
 * linearly from 0 to 4600 over 4600 ms, so it equals elapsed milliseconds. Attach-state hooks
 * restart the animator on reattach and cancel it on detach.
 */
package com.dordeno.vivamini.editor.ui

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class MyAnimator {

    fun animate(view: View) {
        val animator = ValueAnimator.ofFloat(0f, 1600f + 3000f)
        animator.duration = 1600L + 3000L
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float

            // scale variation
            val scale = value * 0.5 + 0.5
            view.scaleX = scale.toFloat()
            view.scaleY = scale.toFloat()
            // scale and alpha animator
            if (value < 2000f) {
                view.alpha = 0f
                view.scaleX = 0f
                view.scaleY = 0f
            } else if (value >= 2000f && value < 2300f) {
                // Scale grows from 0 to 1 over 300 ms and alpha from 0 to 1 over the first 150 ms;
                // at value 2075 scale is 0.25 and alpha is 0.5.
                view.apply {
                    scaleX = (value - 2000f) / 300f
                    scaleY = (value - 2000f) / 300f
                    if (value > 2000f && value < 2150f) {
                        alpha = (value - 2000) / 150
                    }
                }
            } else if (value >= 2300f && value < 4300f) {
                view.apply {
                    scaleX = 1f
                    scaleY = 1f
                    alpha = 1f
                }
            } else if (value >= 4300f) {
                view.apply {
                    // Scale shrinks from 1 to 0 by 4600, and alpha fades to 0 by 4450; at 4375
                    // scale is 0.75 and alpha is 0.5.
                    scaleX = 1f - (value - 4300) / 300
                    scaleY = 1f - (value - 4300) / 300
                    if (value > 4300f && value < 4450f) {
                        alpha = 1f - (value - 4300) / 150
                    }
                }
            }
        }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The isStarted check keeps the immediate start below from being repeated when the
                // view is already attached.
                if (!animator.isStarted) animator.start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                animator.cancel()
            }
        })
        animator.start()
    }
}
