/*
 * Turns AppBarLayout offset updates into three states and calls onStateChanged only when the state
 * changes, passing how far the bar has collapsed, from 0 to 1. The last state is kept in one field
 * that starts at IDLE, so a first intermediate offset fires no callback.
 */
package com.dordeno.vivamini.app

import android.util.Log
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AppBarStateListener : AppBarLayout.OnOffsetChangedListener {
    enum class AppBarState {
        EXPANDED, COLLAPSED, IDLE
    }

    private var state = AppBarState.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        state = when {
            verticalOffset == 0 -> {
                if (state != AppBarState.EXPANDED) {
                    onStateChanged(appBarLayout, AppBarState.EXPANDED, 0f)
                }
                AppBarState.EXPANDED
            }
            // Offsets are zero or negative, so the absolute value is compared with the scroll
            // range, and reaching it means fully collapsed.
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> {
                if (state != AppBarState.COLLAPSED) {
                    onStateChanged(appBarLayout, AppBarState.COLLAPSED, 1f)
                }
                AppBarState.COLLAPSED
            }
            else -> {
                if (state != AppBarState.IDLE) {
                    // Reported once on entering IDLE: for offset -50 with range 200 the fraction
                    // is 0.25, and later intermediate offsets send nothing.
                    onStateChanged(appBarLayout, AppBarState.IDLE, abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange.toFloat())
                }
                AppBarState.IDLE
            }
        }
        Log.e("STATE", "${state.name}==${verticalOffset}+totla${appBarLayout.totalScrollRange}")
    }


    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarState,offset:Float)

}
