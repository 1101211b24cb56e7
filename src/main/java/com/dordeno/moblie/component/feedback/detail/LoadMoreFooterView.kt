package com.dordeno.moblie.component.feedback.detail

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.dordeno.moblie.component.feedback.R

/**
 * The row above the oldest line: loading, failed, or no older lines.
 */
class LoadMoreFooterView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.qv_fbk_load_more

    override fun getLoadingViewId(): Int = R.id.loadMoreLoading

    override fun getLoadFailViewId(): Int = R.id.loadMoreFail

    override fun getLoadEndViewId(): Int = R.id.loadMoreEnd
}
