package com.dordeno.vivamini.iap.biz.home

import androidx.recyclerview.widget.RecyclerView
import com.dordeno.jallarix.common.LogUtilsV2
import com.dordeno.vivamini.iap.R
import com.velnonex.pullrefreshlayout.b

internal class LoadMoreCheck(private val layoutManager: CostListLayoutManager) : () -> Unit {
    override fun invoke() {
        LogUtilsV2.e("state ${layoutManager.getLastState()}")
        // The adapter is marked ready for load-more only when both state checks and b.b on rvData
        // return false. A null state does nothing.
        if(layoutManager.getLastState()?.b() == false && layoutManager.getLastState()?.a() == false) {
            if (!b.b(layoutManager.activity.findViewById<RecyclerView>(R.id.rvData))) {
                val adapter = layoutManager.activity.findViewById<RecyclerView>(R.id.rvData).adapter as? CoinCostAdapter
                adapter?.setLoadMoreReady(true)
            }
        }
    }

}
