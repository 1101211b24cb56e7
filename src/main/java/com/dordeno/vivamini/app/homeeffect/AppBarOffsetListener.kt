/*
 * Saves every app bar's latest offset in its tag for HomeEffectFragment's pull-to-refresh check.
 */
package com.dordeno.vivamini.app.homeeffect

import com.google.android.material.appbar.AppBarLayout

object AppBarOffsetListener : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        appBarLayout.tag = i
    }

}
