/*
 * Gives every pull-to-refresh a five-second fallback. effectListener is registered with the base
 * layout once, passes onRefresh and onLoading to the caller's listener and to innerListener2, and
 * schedules resetRunnable. The refresh then ends on an explicit refreshComplete() or when the
 * timer fires.
 */
package com.dordeno.plugin.refresh

import android.content.Context
import android.util.AttributeSet
import com.velnonex.pullrefreshlayout.PullRefreshLayout

class RefreshEffectLayout : PullRefreshLayout{

    private val resetRunnable = Runnable { refreshComplete() }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        super.setOnRefreshListener(effectListener)
    }

    private var refreshListener : OnRefreshListener? = null

    private val effectListener = object : OnRefreshListenerAdapter(){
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

    /**
     * Second listener, notified after the one given to setOnRefreshListener.
     */
    var innerListener2 : OnRefreshListener? = null

    override fun refreshComplete() {
        super.refreshComplete()
        // Drops the pending timer so refreshComplete() doesn't run a second time five seconds later.
        removeCallbacks(resetRunnable)
    }

    /**
     * Only stores the listener and never calls super, so effectListener stays the one the base
     * layout calls and the timeout keeps working.
     */
    override fun setOnRefreshListener(listener: OnRefreshListener?) {
        refreshListener = listener
    }



}
