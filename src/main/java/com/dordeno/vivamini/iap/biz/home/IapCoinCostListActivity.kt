/*
 * Shows the user's coin cost log in a RecyclerView with pull-to-refresh and paged load-more.
 * onCreate calls initRecyclerView, which installs the refresh listener, a CoinCostAdapter and a
 * CostListLayoutManager. Pull-to-refresh runs refreshList and the adapter's load-more callback
 * runs loadPage. Both go through loadSingle, which sends pageNum and pageSize to
 * CoinLogQueryCoroutine on the IO dispatcher. The two paths share pageNum and loadJob. No request
 * is made in onCreate itself.
 */
package com.dordeno.vivamini.iap.biz.home

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.base.tools.loadmore.LoadMoreAdapter
import com.dordeno.base.tools.statusbar.StatusBarUtil
import com.dordeno.plugin.refresh.RefreshLayout
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.model.ApiListItem
import com.velnonex.rxlifehelper.awaitLifecycle
import com.velnonex.rxlifehelper.launchWithLifecycle
import com.dordeno.vivamini.router.user.UserRouter
import com.velnonex.pullrefreshlayout.PullRefreshLayout
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class IapCoinCostListActivity : AppCompatActivity() {
    private var pageSize = 10
    /**
     * pageNum is the next page to request and only grows after a page is applied, so a failed
     * request asks for the same page again.
     */
    private var pageNum = 1

    /**
     * Holds the one request in flight; refreshList and loadPage return early while it is active.
     */
    private var loadJob: Job? = null

    private val refreshListener: PullRefreshLayout.OnRefreshListener =
        object : PullRefreshLayout.OnRefreshListenerAdapter() {
            override fun onRefresh() {
                refreshList()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iap_coin_use_list)

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        pageNum = 1
        initRecyclerView()
    }


    @SuppressLint("CheckResult")
    protected fun refreshList() {
        val rvList = findViewById<RecyclerView>(R.id.rvData) ?: return
        if(loadJob?.isActive == true) {
            // A refresh that arrives during a load is dropped, but the spinner is still stopped so
            // it does not stay visible.
            findViewById<RefreshLayout>(R.id.rlRefresh)?.refreshComplete()
            return
        }
        // Reset before the request so page 1 is fetched; on success pageNum becomes 2 and
        // load-more continues from there.
        pageNum = 1
        loadSingle(onError = {
            findViewById<RefreshLayout>(R.id.rlRefresh)?.refreshComplete()
        }, onSuccess = { list ->
            val adapter = rvList.adapter as? CoinCostAdapter
            if (adapter != null) {
                adapter.setTemplateData(list)
                pageNum++
                adapter.notifyDataSetChanged()
            }
            findViewById<RefreshLayout>(R.id.rlRefresh)?.refreshComplete()
        })
    }

    private fun loadSingle(onError: ((t: Throwable) -> Unit)?, onSuccess: (List<ApiListItem>) -> Unit) {
        loadJob?.cancel()
        loadJob = launchWithLifecycle(
            onError = onError
        ) {
            try {
                val reqObj = JSONObject()
                // With no user info the request is sent with an empty token.
                val token = if (UserRouter.getUserInfo() == null) "" else UserRouter.getUserInfo()!!.token
                reqObj.put("token", token)
                reqObj.put("pageNum", pageNum)
                reqObj.put("pageSize", pageSize)

                val pageRsp = withContext(Dispatchers.IO) {
                    CoinLogQueryCoroutine(reqObj)()
                }
                this@IapCoinCostListActivity.awaitLifecycle()
                // Null records become an empty list, which loadPage treats as no more data.
                onSuccess.invoke(pageRsp.records ?: arrayListOf())
            } catch (e: Exception) {
                // For loadPage onError is null, so a failed load-more is silent and pageNum stays
                // unchanged.
                onError?.invoke(e)
            }
        }
    }

    private fun loadPage(loadWrapper: LoadMoreAdapter) {
        val rvList = findViewById<RecyclerView>(R.id.rvData) ?: return
        if (loadJob?.isActive == true) {
            // 还在执行的，不执行请求
            return
        }
        loadSingle(null) { list ->
            if(list.isEmpty()) {
                // 请求成功后，数据为空
                loadWrapper.startLoading()
            } else {
                // 加载成功
                val adapter = rvList.adapter as? CoinCostAdapter
                adapter?.setCoinCostData(list)
                // pageNum is still 1 here only if no page has succeeded yet, such as the first
                // load-more after opening the screen.
                if(pageNum == 1) {
                    // 刷新情况，列表滚动到第一条数据
                    findViewById<RecyclerView>(R.id.rvData).scrollToPosition(0)
                }
                pageNum++
            }
            // Runs for empty and non-empty pages alike, so the no-data view follows every
            // successful load-more.
            updateEmptyState()
        }
    }

    private fun updateEmptyState() {
        val rvList = findViewById<RecyclerView>(R.id.rvData)
        val adapter = rvList?.adapter as? CoinCostAdapter
        val hasItems = adapter?.hasItems() ?: false
        // With no CoinCostAdapter attached, hasItems is false, so the no-data group shows and the
        // refresh layout hides.
        findViewById<Group>(R.id.gpNoData)?.visibility = if (hasItems) View.GONE else View.VISIBLE
        findViewById<RefreshLayout>(R.id.rlRefresh)?.visibility = if (hasItems) View.VISIBLE else View.GONE
    }

    protected fun initRecyclerView() {
        val newListView = findViewById<RecyclerView>(R.id.rvData)
        // The refresh layout is searched from the root view, so it need not be a child of rvData.
        val refreshLayout = newListView?.rootView?.findViewById<RefreshLayout>(R.id.rlRefresh)
        refreshLayout?.let {
            it.setOnRefreshListener(refreshListener)
            it.setTargetView(findViewById(R.id.rvData))
        }
        // 防止设置多次
        if (findViewById<RecyclerView>(R.id.rvData).adapter != null) return
        val contextThis: Context = this
        val thisReference = WeakReference<Activity>(this)
        val newAdapter =
            CoinCostAdapter(contextThis, thisReference, ArrayList(), object: LoadMoreAdapter.OnLoadMoreListener {
                override fun onLoadMore(loadWrapper: LoadMoreAdapter) {
                    loadPage(loadWrapper)
                }
            })
        // The layout manager gets the adapter so each completed layout can set immediateUpdate on
        // it and schedule LoadMoreCheck.
        findViewById<RecyclerView>(R.id.rvData).layoutManager = CostListLayoutManager(this, newAdapter, contextThis, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvData).adapter = newAdapter
    }
}
