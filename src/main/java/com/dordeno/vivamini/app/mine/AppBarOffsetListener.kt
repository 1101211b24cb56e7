/*
 * Converts an AppBarLayout's collapse offset into a progress value and passes it to every
 * registered callback; the listener attaches itself when constructed, and callbacks live in a set,
 * so adding one twice has no effect.
 */
package com.dordeno.vivamini.app.mine

import android.util.Log
import com.google.android.material.appbar.AppBarLayout

/**
 * 将 AppBarLayout 的滚动进度分发给动画回调
 */
class AppBarOffsetListener(appBar: AppBarLayout) :
    AppBarLayout.OnOffsetChangedListener {

    private val animBacks: HashSet<OffsetAnimCallback>

    init {
        appBar.addOnOffsetChangedListener(this)
        animBacks = HashSet()
    }

    override fun onOffsetChanged(appBar: AppBarLayout, verticalOffset: Int) {
        val offset = -verticalOffset
        // Stays 0 until half the range is collapsed, then reaches 1 at 80%: with a range of 100
        // and an offset of 65, (0.65 - 0.5) / 0.3 = 0.5.
        val progress =
            ((offset / appBar.totalScrollRange.toFloat() - 0.5f).coerceAtLeast(0f) / 0.3f).coerceAtMost(1f)
        Log.e("onOffsetChanged", "onOffsetChanged   $progress    $offset   $verticalOffset  ")
        animBacks.forEach {
            // Inverted, so callbacks get 1 while expanded and 0 once 80% is collapsed.
            it.onAnimate(1-progress)
        }
    }

    interface OffsetAnimCallback {
        fun onAnimate(progress: Float)
    }

    fun addAnimBack(animBack: OffsetAnimCallback) {
        animBacks.add(animBack)
    }
}
