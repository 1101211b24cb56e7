package com.dordeno.vivamini.app.homeeffect

import com.dordeno.mini.event.EventTracker
import com.dordeno.plugin.refresh.RefreshLayout
import com.velnonex.pullrefreshlayout.PullRefreshLayout

class RefreshCallback(
        private val layout: RefreshLayout,
        private val fragment: HomeEffectFragment
) : PullRefreshLayout.OnRefreshListenerAdapter() {

    override fun onRefresh() {
        fragment.loadTopCategories()
        // refreshComplete() is posted after 250 ms whether or not the fetch has finished.
        layout.postDelayed({ layout.refreshComplete() }, 250L)
        EventTracker.trackIndexReload()
    }

}
