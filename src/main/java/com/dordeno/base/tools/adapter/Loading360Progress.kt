/*
 * Gives the parent spinner smooth motion: one full turn every two seconds instead of discrete
 * steps.
 */
package com.dordeno.base.tools.adapter

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log

open class Loading360Progress @JvmOverloads constructor(ctx: Context, attributeSet: AttributeSet) : LoadingProgress(ctx,attributeSet) {
    override fun createAnimator(): ValueAnimator {
        // Each animated value is used directly as degrees.
        return ValueAnimator.ofInt(0, 360).setDuration(2000)
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        rotation = (animation.animatedValue as Int).toFloat()
        Log.e("onAttachedToWindow", "onAttachedToWindow  $rotation")
    }
}
