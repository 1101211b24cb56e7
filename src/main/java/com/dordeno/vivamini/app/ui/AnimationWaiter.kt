/*
 * Lets coroutine code wait for a Lottie animation to finish and learn whether it ended or was
 * cancelled. setOnAnimEnd adds a listener that pushes the outcome into a BehaviorSubject: false on
 * cancel, and true on the first end, which also runs the callback. awaitAnimEnd suspends on that
 * subject only while the view is shown and animating; otherwise it resumes with true at once.
 * setOnAnimEnd must be called before awaiting a running animation, or the subject never gets a
 * value and the wait lasts until the coroutine is cancelled.
 */
package com.dordeno.vivamini.app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class AnimationWaiter(private val animView: LottieAnimationView) {
    /**
     * A BehaviorSubject replays its latest value, so a waiter that subscribes after the outcome is
     * recorded still gets it.
     */
    private val animEndSubject = BehaviorSubject.create<Boolean>()

    fun setOnAnimEnd(onAnimEnd: () -> Unit) {
        animView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator?) {
                animEndSubject.onNext(false)
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Once any value is stored, later ends are ignored; Animator calls onAnimationEnd
                // after onAnimationCancel, so after a cancel onAnimEnd never runs.
                if (animEndSubject.value == null) {
                    animEndSubject.onNext(true)
                    onAnimEnd()
                }
            }
        })
    }

    fun playAndHide() {
        // Setting GONE right after starting makes isShown false, so awaitAnimEnd resumes
        // immediately with true.
        animView.playAnimation()
        animView.visibility = View.GONE
    }

    /**
     * Resumes with the emitted value while animating, so callers can tell a cancel from a normal
     * end; otherwise resumes with true.
     */
    suspend fun awaitAnimEnd(): Boolean =
            suspendCancellableCoroutine { continuation ->
                if (animView.isShown && animView.isAnimating) {
                    // take(1) keeps only the first outcome, which arrives at once if one is
                    // already stored.
                    val disposable = animEndSubject.take(1)
                            .subscribe { ended -> if (!continuation.isCompleted) continuation.resume(ended) }
                    // Disposing on cancellation drops the subscription so a later emission cannot
                    // resume a cancelled continuation.
                    continuation.invokeOnCancellation { disposable.dispose() }
                } else {
                    if (!continuation.isCompleted) continuation.resume(true)
                }
            }
}
