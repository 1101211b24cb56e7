/*
 * Runs an endlessly repeating horizontal slide on a view and ties it to the view's window
 * attachment. animate builds the set and starts it right away. The set starts again on attach if
 * it is not already running, and it is cancelled on detach.
 */
package com.dordeno.vivamini.editor.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class SelfImgAnim{
    fun animate(view: View) {
        val animatorSet = AnimatorSet()
        val mover = ObjectAnimator.ofFloat(view, "translationX", 100f, 0f)
        mover.duration = 500
        mover.repeatCount = ObjectAnimator.INFINITE

        val animator2 =
            ObjectAnimator.ofFloat(view, "translationX", 0f, -200f)
        animator2.duration = 2000
        animator2.repeatCount = ObjectAnimator.INFINITE

        // animator2 (0 to -200 px over 2 s) starts 3 s into the set, and mover (100 to 0 px over
        // 0.5 s) starts at once; both repeat forever.
        animatorSet.play(animator2).after(3000)
        animatorSet.play(mover)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!animatorSet.isStarted) animatorSet.start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                animatorSet.cancel()
            }
        })
        animatorSet.start()
    }
}
