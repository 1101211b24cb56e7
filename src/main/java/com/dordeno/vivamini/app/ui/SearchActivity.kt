/*
 * Runs a search screen with two entry points: the search box's doSearch callback feeds
 * performSearch, and taps on hot words loaded from ApiService feed showGroupResults. Both create
 * one TemplateFragment in the flSearch container on first use, share it through searchFragment,
 * and then ask it to refresh with either a keyword or a group id. Each path toggles the hot-word
 * list, its title and the svSearch container between the hot words and the results. A keyword
 * search that comes back empty shows viewSearchEmpty and asks the same fragment for suggestions.
 */
package com.dordeno.vivamini.app.ui

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.dordeno.base.tools.ActivityTools
import com.dordeno.base.tools.KeyboardUtils
import com.dordeno.base.tools.PaintFactory
import com.dordeno.base.tools.untilDestroy
import com.dordeno.mini.event.EventTracker2
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.app.homeeffect.TemplateFragmentFactory
import com.dordeno.vivamini.app.homeeffect.TemplateFragment
import com.dordeno.vivamini.app.widget.SearchEtView
import com.peltebex.plugin.retrofit.async4Api
import com.velnonex.highprivacy.componentproxy.PrivacyActivityStartAsmHockImpl
import io.reactivex.android.schedulers.AndroidSchedulers

class SearchActivity : AppCompatActivity() {

    /**
     * Whichever of performSearch or showGroupResults runs first creates this, and later calls
     * reuse it. A fragment built for a hot-word group therefore also serves later keyword
     * searches, and the other way round.
     */
    private var searchFragment: TemplateFragment? = null
    private val fragmentTag = SearchActivity::class.java.name

    private var textPaint: Paint? = null

    /**
     * Only performSearch passes this to refreshData. If false, viewSearchEmpty is shown and the
     * same fragment refreshes with "suggestType". If true, the empty view is hidden. Both branches
     * leave flSearch visible.
     */
    private val emptyResultCallback: (hasResults: Boolean) -> Unit = {
        if (!it) {
            findViewById<View>(R.id.viewSearchEmpty).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.flSearch).visibility = View.VISIBLE
            searchFragment?.refreshData(type = "suggestType")
        } else {
            findViewById<FrameLayout>(R.id.flSearch).visibility = View.VISIBLE
            findViewById<View>(R.id.viewSearchEmpty).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the privacy redirect handles this start, super.onCreate still runs before finish,
        // and none of the view setup below takes place.
        if (PrivacyActivityStartAsmHockImpl.getInstance().redirectActivity(this, javaClass)) {
            super.onCreate(savedInstanceState)
            finish()
        } else {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_search)
            
            // A null query is treated as empty, which sends performSearch down its hot-word
            // branch.
            findViewById<SearchEtView>(R.id.searchView).doSearch = { performSearch(it ?: "") }

            initTextPaint()
            setupListeners()
            loadHotSearch()

            // 延迟隐藏搜索结果容器
            findViewById<CoordinatorLayout>(R.id.svSearch)?.postDelayed({
                findViewById<CoordinatorLayout>(R.id.svSearch)?.visibility = View.GONE
            }, 200)
            EventTracker2.logSearchPvUv()
        }
    }

    override fun onResume() {
        super.onResume()
        ActivityTools.ActivityHelper.setCurrent(this)
        ActivityTools.ActivityHelper.setResumed(this)
    }

    /**
     * 拉取热词数据
     */
    @SuppressLint("CheckResult")
    private fun loadHotSearch() {
        // 拉取热词
        ApiService::class.async4Api.flatMap { it.listTemplateGroups(null, "quyingapp_search") }
            .observeOn(AndroidSchedulers.mainThread())
            .untilDestroy(this)
            .subscribe({
                // A null response or null data leaves the hot-word list unchanged. untilDestroy
                // ties the subscription to this activity's lifetime.
                it?.data?.also { 
                    findViewById<FlowExpendLayout>(R.id.rv_hot_search).setData(it) 
                }
            }) {
                // 忽略错误
            }
    }

    private fun initTextPaint() {
        textPaint = PaintFactory.createTextPaint(14f, this)
    }

    private fun setupListeners() {
        // 热词点击监听
        findViewById<FlowExpendLayout>(R.id.rv_hot_search).setOnItemClickListener { _, _, item ->
            val word = item.name
            val groupId = item.id

            // The item's id selects the group. Its name is only put into the search box and sent
            // to tracking.
            showGroupResults(word, groupId)

            findViewById<SearchEtView>(R.id.searchView).setText(item.name)
            EventTracker2.logOpenHotSearches(item.name)

            KeyboardUtils.hideKeyboard(this)
        }
        // 布局完成后展开热词列表
        findViewById<FlowExpendLayout>(R.id.rv_hot_search).post {
            findViewById<FlowExpendLayout>(R.id.rv_hot_search).animateExpend(true)
        }
        // 取消搜索
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            KeyboardUtils.hideKeyboard(this)
            onBackPressed()
        }
    }

    /**
     * 根据关键字执行搜索逻辑
     *
     * 当关键字长度为0时，显示热词推荐；
     * 当关键字长度大于0时，执行实际的搜索查询。
     *
     */
    private fun performSearch(key: String) {
        // 如果 searchFragment 为空，则初始化并显示它
        if (searchFragment == null) {
            // This builds the fragment in search mode at position 1. If showGroupResults ran
            // first, its group-mode fragment is reused here instead.
            searchFragment = TemplateFragmentFactory.newFragment(
                position = 1, dataType = "searchType", groupCode = "searchType"
            )
            searchFragment?.let {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flSearch, it, fragmentTag)
                    .show(it).commit()
            }
        }

        // For example, clearing the box (key "") shows the hot words and hides svSearch without
        // refreshing the fragment. A key of "cat" hides the hot words, logs the click and
        // refreshes the fragment with emptyResultCallback.
        if (key.isEmpty()) {
            findViewById<FlowExpendLayout>(R.id.rv_hot_search).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_hot_search).visibility = View.VISIBLE
            findViewById<CoordinatorLayout>(R.id.svSearch).visibility = View.GONE
        } else {
            findViewById<FlowExpendLayout>(R.id.rv_hot_search).visibility = View.GONE
            findViewById<TextView>(R.id.tv_hot_search).visibility = View.GONE
            findViewById<CoordinatorLayout>(R.id.svSearch).visibility = View.VISIBLE
            EventTracker2.logSearchClick(key)
            searchFragment?.refreshData(key, "searchType", callback = emptyResultCallback)
        }
        KeyboardUtils.hideKeyboard(this)
    }

    private fun showGroupResults(word: String, groupId: String) {
        findViewById<FlowExpendLayout>(R.id.rv_hot_search).visibility = View.GONE
        findViewById<TextView>(R.id.tv_hot_search).visibility = View.GONE
        // This mirrors performSearch but builds the fragment in group mode with the group id and
        // name.
        if (searchFragment == null) {
            searchFragment = TemplateFragmentFactory.newFragment(
                position = 1, dataType = "groupType", groupCode = groupId, groupName = word
            )
            searchFragment?.let {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flSearch, it, fragmentTag).show(it).commit()
            }
        }
        findViewById<CoordinatorLayout>(R.id.svSearch).visibility = View.VISIBLE
        // No callback is passed here, so viewSearchEmpty is not updated for group results.
        searchFragment?.refreshData(groupId, "groupType")
    }
}
