package com.dordeno.vivamini.iap.biz.home

import androidx.recyclerview.widget.RecyclerView
import com.dordeno.jallarix.common.LogUtilsV2
import com.dordeno.vivamini.iap.R
import com.velnonex.pullrefreshlayout.PRLCommonUtils

internal class LoadMoreCheck(private val layoutManager: CostListLayoutManager) : () -> Unit {
    override fun invoke() {
        LogUtilsV2.e("state ${layoutManager.getLastState()}")
        // Once the layout has settled and rvData cannot scroll further down (the rows do not fill
        // the screen), the adapter tries to load more. A null state does nothing.
        if(layoutManager.getLastState()?.isPreLayout == false && layoutManager.getLastState()?.isMeasuring == false) {
            if (!PRLCommonUtils.canChildScrollDown(layoutManager.activity.findViewById<RecyclerView>(R.id.rvData))) {
                val adapter = layoutManager.activity.findViewById<RecyclerView>(R.id.rvData).adapter as? CoinCostAdapter
                adapter?.tryLoadMore(false)
            }
        }
    }

}
