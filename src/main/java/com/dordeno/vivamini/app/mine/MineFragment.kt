/*
 * Shows the signed-in user's profile header, coin count and a paged two-column grid of their
 * projects, and swaps in a prompt view when there is nothing to list. Pages come from
 * MineRepository: refreshList asks for the first page and replaces the grid, while loadMore is
 * driven by the adapter's footer and appends the next page. User and in-app-purchase changes
 * arrive through the observer callbacks, which are registered in onViewCreated and removed again
 * when the view or fragment is destroyed. Every subscription is bound to ON_DESTROY, and header
 * and empty-state updates are posted, so they run later on the main thread and do nothing if their
 * views are gone.
 */
package com.dordeno.vivamini.app.mine

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.dordeno.base.tools.DensityUtil
import com.dordeno.base.tools.loadmore.LoadMoreAdapter
import com.dordeno.mini.event.EventConfig
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.TemplateNavigator
import com.dordeno.vivamini.router.iap.IapObserver
import com.dordeno.vivamini.router.iap.IapRouter
import com.dordeno.vivamini.router.user.UserObserver
import com.dordeno.vivamini.router.user.UserRouter
import com.velnonex.pullrefreshlayout.PullRefreshLayout
import com.velnonex.rxlifehelper.RxLifeHelper
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : Fragment(), IapObserver, UserObserver {

    // Holds the paging state across calls; loadMore reads its projectPage after each page to
    // decide whether to scroll back to the top.
    private val repository = MineRepository()

    override fun onIapStateChanged() {
        // A callback can arrive after the fragment has left its activity; then nothing is touched.
        if (isDetached) {
            return
        }
        updateIapState()
    }

    /**
     * 全局事件
     */
    override fun onUserChanged() {
        if (isDetached) {
            return
        }
        // Login is judged by whether user info exists; when signed out only the header and empty
        // state change and the list is not reloaded.
        val hasUser = UserRouter.getUserInfo() != null
        updateUserInfo(hasUser)
        if (hasUser) {
            //已经登录，请求视频列表
            refreshList()
            //更新短ID
            loadShortId()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Called by hand because the first display of the fragment does not go through
        // onHiddenChanged, so the tab event and event source are set then as well.
        onHiddenChanged(false)

        val state = svStatus!!
        // Prompt shown when there are no projects; tapping it sets the event region before opening
        // the default gallery.
        state.setContent(
                R.drawable.bg_mine_user_not_login,
                getString(R.string.select_img_for_effect),
                getString(R.string.select_img_for_video)
        ) {
            EventConfig.region = "无作品"
            TemplateNavigator.launchGalleryDefault(activity as FragmentActivity)
        }
        // The adapter starts empty and is filled by refreshList, and its load-more listener
        // forwards to loadMore.
        val data = ArrayList<Any>()
        val adapter = ProjectMineAdapter(this@MineFragment, data, object : LoadMoreAdapter.OnLoadMoreListener {
            override fun onLoadMore(adapter: LoadMoreAdapter) {
                loadMore()
            }
        })
        val list = rvData!!
        list.layoutManager = object : androidx.recyclerview.widget.GridLayoutManager(context, 2) {

            override fun onLayoutCompleted(state: androidx.recyclerview.widget.RecyclerView.State) {
                super.onLayoutCompleted(state)
                // The adapter's isReady flag is set after each completed layout pass of the grid.
                adapter.isReady = true
            }

        }
        list.addItemDecoration(object : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
                // Every cell gets 6 dp on the left and right, so neighbouring cells sit 12 dp
                // apart and the outer cells 6 dp from the edges.
                outRect.right = DensityUtil.dpToPx(context, 6)
                outRect.left = outRect.right
            }

        })
        list.adapter = adapter

        val refresh = rlRefresh!!
        // The background follows the first row of the list as it scrolls, so it needs both the
        // layout and the list.
        refresh.background = ScrollShadowDrawable(refresh, list)
        refresh.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListenerAdapter() {
            override fun onRefresh() {
                refreshList()
            }

        })

        // Runs the user callback once to sync the header and load the first page, then registers
        // so later changes also arrive.
        onUserChanged()
        UserRouter.addObserver(this)
        IapRouter.addObserver(this)
        loadShortId()

        updateIapState()
        EventTracker.trackMinePvUv()
    }

    private fun loadShortId() {
        if (UserRouter.hasLogin()) {
            // Code 0 counts as success and a missing shortId formats as an empty id; any error is
            // dropped by IgnoreErrorConsumer, keeping the current text.
            repository.fetchMineInfo().`as`(RxLifeHelper.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(Consumer {
                        if (it.code == 0) {
                            tvId?.text = getString(R.string.short_id, it.data?.shortId ?: "")
                        }
                    }, IgnoreErrorConsumer.instance)
        }
    }

    override fun onDestroy() {
        UserRouter.removeObserver(this)
        IapRouter.removeObserver(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the first page and the coin balance while signed in, so changes
        // made elsewhere show on return.
        if (UserRouter.hasLogin()) {
            refreshList()
            IapRouter.refreshCoin()
        }
    }

    @SuppressLint("CheckResult")
    private fun loadMore() {
        // false asks the repository for the next page rather than the first one.
        repository.loadProjects(false).`as`(RxLifeHelper.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(Consumer {
                    // A null body or null records list leaves the grid, the footer and the empty
                    // state as they were.
                    if (it.data != null) {
                        val data = it.data?.records
                        if (data != null) {
                            val rvEdit = rvData
                            rvEdit?.apply {
                                // An empty page means there is no more: the footer stops loading and
                                // the rows shown stay.
                                if (data.isEmpty()) {
                                    (adapter as? ProjectMineAdapter)?.finishLoading()
                                } else {
                                    (adapter as? ProjectMineAdapter)?.updateData(data.filterNotNull())
                                    // The post waits until the new rows are in the list before
                                    // scrolling.
                                    if (repository.projectPage == 1) {
                                        // 刷新时滚动到顶部
                                        post { rvData?.scrollToPosition(0) }
                                    }
                                }
                            }
                            updateEmptyState()
                        }
                    }
                }, Consumer {
                    // On failure the login state is applied again, which also rechecks the empty
                    // state.
                    updateUserInfo(UserRouter.hasLogin())
                })
    }

    /**
     * 更新用户状态
     */
    private fun updateUserInfo(hasUser: Boolean) {
        // Posted to the window's decor view; if uivInfo is gone by the time it runs, nothing
        // happens.
        activity?.window?.decorView?.post {
            val userInfo = uivInfo ?: return@post
            userInfo.updateLoginState(hasUser)
            updateEmptyState()
        }
    }

    private fun updateIapState() {
        activity?.window?.decorView?.post {
            val userInfo = uivInfo ?: return@post
            // Reads the coin amount at the moment the post runs, not when it was queued.
            userInfo.setCoinCount(IapRouter.getCoinAmount())
        }
    }

    @SuppressLint("WrongConstant", "CheckResult")
    fun refreshList() {
        // Without the list view (before onViewCreated or after the view is gone) nothing is
        // loaded; otherwise a coin refresh is requested with every reload.
        if (rvData == null) {
            return
        }
        IapRouter.refreshCoin()
        repository.loadProjects(true).`as`(RxLifeHelper.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)).subscribe(Consumer {
            val data = it.data?.records
            val rvEdit = rvData ?: return@Consumer
            // Null or empty records still replace the grid with an empty list, so deleted projects
            // disappear and the prompt can show.
            if (data != null && data.isNotEmpty()) {
                (rvEdit.adapter as? ProjectMineAdapter)?.submitData(data.filterNotNull())
            } else {
                (rvEdit.adapter as? ProjectMineAdapter)?.submitData(ArrayList())
            }
            rlRefresh?.refreshComplete()
            updateEmptyState()
        }, Consumer {
            // Success and failure both end the pull-to-refresh spinner, so it never stays spinning
            // after a reload.
            rlRefresh?.refreshComplete()
            updateUserInfo(UserRouter.hasLogin())
        })

    }

    private fun hasMore(): Boolean {
        val rvEdit = rvData
        // A missing list or adapter counts as having no data.
        return (rvEdit?.adapter as? ProjectMineAdapter)?.hasData() ?: false
    }

    /**
     * A row was deleted: the list may now be empty, so the empty state is checked again.
     */
    fun onProjectDeleted() {
        updateEmptyState()
    }

    fun updateEmptyState() {
        val lrRefresh = rlRefresh
        // Posted so the check runs after pending adapter updates. The grid shows only when signed
        // in and the adapter has data; for example, signed in with zero projects gives svStatus
        // VISIBLE and rlRefresh GONE.
        lrRefresh?.post {
            val hasUserInfo = UserRouter.hasLogin()
            val hasVideo = hasUserInfo && hasMore()
            svStatus?.visibility = if (hasVideo) View.GONE else View.VISIBLE
            rlRefresh?.visibility = if (hasVideo) View.VISIBLE else View.GONE
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            // Each time the tab becomes visible the event source and region are set, and the tab
            // click is tracked.
            EventConfig.source = "我的页面"
            EventConfig.region = "我的"
            EventTracker.trackTabbarMineClick()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the observers here stops callbacks once the view is gone; onDestroy removes
        // them again.
        UserRouter.removeObserver(this)
        IapRouter.removeObserver(this)
    }

    // Error consumer that discards every error, used where a failed lookup should leave the screen
    // unchanged.
    private class IgnoreErrorConsumer<T> : Consumer<T> {

        companion object {

            val instance = IgnoreErrorConsumer<Any>()
        }

        override fun accept(t: T) {
            ignoreError(t as Throwable)
        }

        fun ignoreError(e: Throwable) {

        }

    }

}
