/*
 * A pull-to-refresh header that inflates a layout with an animation view and a title, and changes
 * the title text as its overrides are called. The refreshing flag is set in a() and cleared in
 * b(). While it is set, pull progress no longer moves the animation frame, so the repeating
 * animation started in a() is left alone.
 */
package com.dordeno.vivamini.app.homeeffect.selfRv

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dordeno.vivamini.app.R
import com.velnonex.pullrefreshlayout.PullRefreshLayout
import kotlinx.android.synthetic.main.view_effect_refresh_header.view.*

class RefreshHeaderView(context: Context, attrs: AttributeSet?) : PullRefreshView(context, attrs), PullRefreshLayout.a  {
    // Stays true from a() until b(). a(success) does not clear it, so progress updates stay
    // ignored until b() runs.
    private var refreshing = false

    init {
        // Full width and content height.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With attachToRoot true, the inflated views become children of this view, which is where
        // the synthetic laAnimation and tvTitle references find them.
        LayoutInflater.from(context).inflate(R.layout.view_effect_refresh_header, this, true)
    }

    // Refreshing: loop the animation and show the refreshing text.
    override fun a() {
        // Infinite repeat is set before the call so it applies to the run that follows.
        laAnimation.setRepeatCount(ValueAnimator.INFINITE)
        laAnimation.b()
        tvTitle.text = context.getString(com.dordeno.plugin.refresh.R.string.refrshing)
        refreshing = true
    }

    // Refresh finished.
    override fun a(success: Boolean) {
        tvTitle.text = context.getString(com.dordeno.plugin.refresh.R.string.refresh_complete)
        // Progress 1f puts the animation on its last frame.
        laAnimation.setProgress(1f)
        if( laAnimation.c() ) {
            laAnimation.e()
        }
    }

    // Back to the idle state.
    override fun b() {
        tvTitle.text = context.getString(com.dordeno.plugin.refresh.R.string.pull_to_refresh)
        refreshing = false
        if( laAnimation.c() ) {
            laAnimation.e()
        }
    }

    // Pull progress drives the animation frame while not refreshing.
    override fun a(progress: Float) {
        // Skipped during a refresh so dragging cannot overwrite the repeating animation. When
        // idle, the value goes straight to setProgress, so 0.4 shows the frame at 0.4.
        if( !refreshing ) {
            if( laAnimation.c() ) {
                laAnimation.e()
            }
            laAnimation.setProgress(progress)
        }
    }

    // Only the title changes here. The animation and the refreshing flag stay as they are.
    override fun c() {
        tvTitle.text = context.getString(com.dordeno.plugin.refresh.R.string.release_to_refresh)
    }

    override fun d() {
        tvTitle.text = context.getString(com.dordeno.plugin.refresh.R.string.pull_to_refresh)
    }
}
