package com.dordeno.vivamini.app.homeeffect

import com.dordeno.mini.event.EventTracker
import com.dordeno.plugin.refresh.RefreshLayout
import com.velnonex.pullrefreshlayout.PullRefreshLayout

class RefreshCallback(
        private val layout: RefreshLayout,
        private val fragment: HomeEffectFragment
) : PullRefreshLayout.c_2() {

    override fun a() {
        fragment.loadTopCategories()
        // layout.a() is posted after 250 ms whether or not the fetch has finished.
        layout.postDelayed({ layout.a() }, 250L)
        EventTracker.trackIndexReload()
    }

}
