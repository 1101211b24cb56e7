package com.dordeno.plugin.refresh

import android.content.Context
import android.util.AttributeSet
import com.velnonex.pullrefreshlayout.PullRefreshLayout

class RefreshEffectLayout : PullRefreshLayout{

    private val resetRunnable = Runnable { a() }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        super.setOnRefreshListener(effectListener)
    }

    private var refreshListener : b_2? = null

    private val effectListener = object : c_2(){
        override fun onRefresh() {
            refreshListener?.onRefresh()
            innerListener2?.onRefresh()
            //如果5秒内  refresh不调用finish 那就执行 finish
            removeCallbacks(resetRunnable)
            postDelayed(resetRunnable,5000)
        }

        override fun onLoading() {
            refreshListener?.onLoading()
            innerListener2?.onLoading()
        }

    }

    var innerListener2 : b_2? = null

    override fun a() {
        super.a()
        // Drops the pending timer so a() doesn't run a second time five seconds later.
        removeCallbacks(resetRunnable)
    }

    override fun setOnRefreshListener(listener: b_2?) {
        refreshListener = listener
    }



}
