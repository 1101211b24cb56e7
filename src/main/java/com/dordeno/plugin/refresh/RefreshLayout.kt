/*
 * PullRefreshLayout subclass that installs RefreshHeader and its own internal listener when
 * constructed. It fans refresh and loading events out to two optional listeners: the one passed to
 * setOnRefreshListener and innerListener2. Each refresh schedules an automatic refreshComplete
 * after five seconds, and an earlier refreshComplete call cancels it.
 */
package com.dordeno.plugin.refresh

import android.content.Context
import android.util.AttributeSet
import com.velnonex.pullrefreshlayout.PullRefreshLayout

class RefreshLayout constructor(content: Context, attributes: AttributeSet?) :
    PullRefreshLayout(content, attributes) {

    private var refreshListener: OnRefreshListener? = null

    var innerListener2: OnRefreshListener? = null

    private val refreshCallback = object : Runnable {
        override fun run() {
            refreshComplete()
        }
    }

    private val listener = object : OnRefreshListenerAdapter() {
        override fun onRefresh() {
            refreshListener?.onRefresh()
            innerListener2?.onRefresh()
            // Finish the refresh automatically if it is not completed within 5 seconds
            removeCallbacks(refreshCallback)
            postDelayed(refreshCallback, 5 * 1000L)
        }

        override fun onLoading() {
            refreshListener?.onLoading()
            innerListener2?.onLoading()
        }
    }

    init {
        setHeaderView(RefreshHeader(content))
        // The super call is required because this class's own override only stores the listener.
        super.setOnRefreshListener(listener)
    }

    /**
     * The caller's listener is stored rather than registered, so the internal listener stays
     * attached to the base class.
     */
    override fun setOnRefreshListener(listener: OnRefreshListener?) {
        refreshListener = listener
    }

    override fun refreshComplete() {
        super.refreshComplete()
        removeCallbacks(refreshCallback)
    }
}
