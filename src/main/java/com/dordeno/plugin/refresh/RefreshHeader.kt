/*
 * Pull-to-refresh header that drives a Lottie animation and a title label from PullRefreshLayout
 * callbacks. While pulling, the animation frame follows the pull progress. Crossing or leaving the
 * trigger point only swaps the title. On holding, the animation loops and the refreshing flag is
 * set, so later progress callbacks stop moving the frame. Finish pins the last frame, and reset
 * restores the title and clears the flag for the next pull.
 */
package com.dordeno.plugin.refresh

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.velnonex.pullrefreshlayout.PullRefreshLayout

class RefreshHeader(context: Context) : FrameLayout(context), PullRefreshLayout.OnPullListener {
    init {
        // Fills the parent's width, and the height wraps the inflated layout.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.view_refresh_header, this, true)
    }

    override fun onPullFinish(success: Boolean) {
        findViewById<TextView>(R.id.tvTitle).text = context.getString(R.string.refresh_complete)
        findViewById<LottieAnimationView>(R.id.laAnimation).apply {
            // A progress of 1f shows the final frame, so the completed state stays visible until
            // reset.
            progress = 1f
            if (isAnimating) {
                findViewById<LottieAnimationView>(R.id.laAnimation)
                    .cancelAnimation()
            }
        }
    }

    override fun onPullReset() {
        findViewById<TextView>(R.id.tvTitle).text = context.getString(R.string.pull_to_refresh)
        // Clearing the flag lets the next pull move the animation frame again.
        refreshing = false
        findViewById<LottieAnimationView>(R.id.laAnimation).apply {
            if (isAnimating) {
                findViewById<LottieAnimationView>(R.id.laAnimation)
                    .cancelAnimation()
            }
        }
    }

    /**
     * True from onPullHolding until onPullReset; it keeps onPullChange from overriding the looping
     * animation.
     */
    private var refreshing = false
    override fun onPullChange(progress: Float) {
        if (!refreshing) {
            findViewById<LottieAnimationView>(R.id.laAnimation).apply {
                if (isAnimating)
                    findViewById<LottieAnimationView>(R.id.laAnimation).cancelAnimation()

                // The pull progress is used directly as the Lottie progress fraction, so 0.5 shows
                // the middle frame.
                this.progress = progress
            }
        }
    }

    override fun onPullHoldTrigger() {
        findViewById<TextView>(R.id.tvTitle).text = context.getString(R.string.release_to_refresh)
    }

    override fun onPullHolding() {
        findViewById<LottieAnimationView>(R.id.laAnimation).apply {
            // The infinite repeat keeps the loop running until onPullFinish or onPullReset cancels
            // it.
            repeatCount = ValueAnimator.INFINITE
            findViewById<LottieAnimationView>(R.id.laAnimation).playAnimation()
        }

        findViewById<TextView>(R.id.tvTitle).text = context.getString(R.string.refrshing)
        refreshing = true
    }

    override fun onPullHoldUnTrigger() {
        findViewById<TextView>(R.id.tvTitle).text = context.getString(R.string.pull_to_refresh)
    }
}
