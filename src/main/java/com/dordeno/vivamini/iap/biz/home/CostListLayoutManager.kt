/*
 * Drives the delayed load-more check for the coin cost list: each completed layout stores the
 * RecyclerView state and reschedules LoadMoreCheck, which reads that state back through
 * getLastState.
 */
package com.dordeno.vivamini.iap.biz.home

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.vivamini.iap.R

/**
 * 布局完成后通知适配器，并在 1 秒后再检查列表状态
 */
class CostListLayoutManager(
    val activity: IapCoinCostListActivity,
    private val adapter: CoinCostAdapter,
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private var lastState: RecyclerView.State? = null
    fun getLastState() = lastState

    private val loadMoreAction = Runnable(LoadMoreCheck(this))

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        lastState = state
        adapter.immediateUpdate = true
        // Removing before posting keeps at most one pending check, so a burst of layouts keeps
        // pushing it back until layouts stop for 1000 ms.
        activity.findViewById<RecyclerView>(R.id.rvData).removeCallbacks(loadMoreAction)
        activity.findViewById<RecyclerView>(R.id.rvData).postDelayed(loadMoreAction, 1000)
    }
}
