/*
 * Shows one image centred in a frame and spins it as a loading indicator. Callers set the image
 * with setLoadImg, then start and stop the spin with startLoading and stopLoading.
 */
package com.dordeno.moblie.component.feedback.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView

class FbkLoadingView : FrameLayout {
    /**
     * Kotlin runs property initializers and init blocks in declaration order, after the superclass
     * constructor, so this view exists before init adds it.
     */
    var loadImgView: ImageView = ImageView(context)

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attr: AttributeSet) : super(ctx, attr)
    constructor(ctx: Context, attr: AttributeSet, i: Int) : super(
        ctx,
        attr,
        i
    )

    init {
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            loadImgView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            gravity = Gravity.CENTER
        }
        addView(loadImgView, params)
    }

    fun setLoadImg(resId: Int) {
        loadImgView.setImageResource(resId)
    }

    fun startLoading() {
        // The image makes one full turn about its own centre per second and repeats without end,
        // and clearing first makes a repeated startLoading begin again from zero.
        val anim =
            RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 1000
                fillAfter = true
                repeatCount = Animation.INFINITE
            }
        loadImgView.run {
            clearAnimation()
            startAnimation(anim)
        }
    }

    fun stopLoading() {
        loadImgView.clearAnimation()
    }

}
