/*
 * Hosts the home effect screen, which starts two network requests when its view is created. One
 * fills a horizontal top-category list; the other fills a ViewPager of template groups with linked
 * tabs. Only the page request switches between the status view on error and the collapsing toolbar
 * on success, and the status view's retry reruns both requests. Pull-to-refresh reloads only the
 * top categories, and its upward check also reads the app bar offset that AppBarOffsetListener
 * keeps in the tag. Subclasses change the request path, pager adapter and offscreen limit through
 * open hooks called from bindPages.
 */
package com.dordeno.vivamini.app.homeeffect

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.dordeno.base.tools.SpanTextBuilder
import com.dordeno.base.tools.ToastUtil
import com.dordeno.base.tools.untilDestroy
import com.dordeno.mini.event.EventConfig
import com.dordeno.mini.event.EventTracker
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.plugin.refresh.RefreshLayout
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.VivaMiniApplication
import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.app.widget.StatusView
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.TemplateGroup
import com.peltebex.plugin.retrofit.async4Api
import com.peltebex.plugin.retrofit.api.RequestPaths
import com.velnonex.pullrefreshlayout.PRLCommonUtils
import com.velnonex.pullrefreshlayout.PullRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlin.math.min

open class HomeEffectFragment : Fragment() {

    /**
     * Created on the first bindPages and reused afterwards; it holds the latest result so tab
     * names can be looked up by position.
     */
    private var tabListener: TabSelectionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_effect, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        EventTracker.trackIndexPvUv()
        // The retry block reruns both requests, in the reverse order of the initial load below.
        view.findViewById<StatusView>(R.id.svStatus).setContent(null, null, null) { loadPageData();loadTopCategories() }
        // Hidden until the page data has loaded
        view.findViewById<CollapsingToolbarLayout>(R.id.collapsing)?.setVisibility(View.GONE)
        // The two requests run independently, and this one never changes the status view or
        // toolbar visibility.
        loadTopCategories()
        loadPageData()
        setupScrollListeners()
    }

    private fun setupScrollListeners() {
        // AppBar offset listener - keeps the current offset in the AppBar's tag for the scroll check below
        val appBar = view?.findViewById<AppBarLayout>(R.id.appbar)
        // The listener is a single shared object, so each app bar it is attached to gets its own
        // tag written.
        appBar?.addOnOffsetChangedListener(AppBarOffsetListener)

        // Refresh callback
        val rlRefresh = view?.findViewById<RefreshLayout>(R.id.rlRefresh)
        if (rlRefresh != null) {
            // The up check is true when the target view can still scroll up, or when the app bar's
            // stored offset is non-zero. A missing tag counts as 0.
            rlRefresh.setOnTargetScrollCheckListener(object : PullRefreshLayout.OnTargetScrollCheckListener {
                override fun onScrollUpAbleCheck(): Boolean {
                    return PRLCommonUtils.canChildScrollUp(requireView().findViewById<RefreshLayout>(R.id.rlRefresh).targetView)
                            || (view?.findViewById<AppBarLayout>(R.id.appbar)?.tag ?: 0) != 0
                }

                override fun onScrollDownAbleCheck(): Boolean {
                    // The downward check ignores the app bar and asks only the target view.
                    return PRLCommonUtils.canChildScrollDown(requireView().findViewById<RefreshLayout>(R.id.rlRefresh).targetView)
                }
            })
            // A refresh reloads only the top categories through RefreshCallback, not the pager
            // data.
            rlRefresh.innerListener2 = RefreshCallback(rlRefresh, this@HomeEffectFragment)
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends the visible-resume case through onHiddenChanged, so tracking and the pro-state
        // refresh run both on resume and on an actual show.
        if (!isHidden) {
            onHiddenChanged(false)
        }
    }

    @SuppressLint("CheckResult")
    open fun loadTopCategories() {
        // Setup below runs once per RecyclerView, because later calls from refresh or retry find
        // the adapter already set.
        val rvTop = view?.findViewById<RecyclerView>(R.id.rvTop) ?: return
        if (rvTop.adapter == null) {
            rvTop.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val adapter = EffectListAdapter(this@HomeEffectFragment)
            rvTop.adapter = adapter
            // Keeps this horizontal list from driving nested scrolling of its parents.
            rvTop.isNestedScrollingEnabled = false
            rvTop.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Each item gets 12 dp on the right except the last: with 5 items, positions 0
                    // to 3 get 12 dp and position 4 (>= 5 - 1) gets 0.
                    outRect.right = DensityUtils.dpToPxInt(context, 12)
                    if (parent.getChildAdapterPosition(view) >= requireView().findViewById<RecyclerView>(R.id.rvTop).adapter!!.itemCount - 1) {
                        outRect.right = 0
                    }
                }
            })
        }

        // A null data field is ignored, and the result is dropped if the view or its
        // EffectListAdapter is gone; failures go to ErrorConsumer's toast.
        ApiService::class.async4Api.flatMap { it.listTemplateGroups(null, RequestPaths.getTopGroupPath()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ApiResult<List<TemplateGroup>>> {
                it.data?.let { data -> (view?.findViewById<RecyclerView>(R.id.rvTop)?.adapter as? EffectListAdapter)?.setTemplates(data) }
            }, ErrorConsumer)
    }

    /**
     * Subclasses override this to fetch a different group list; only loadPageData uses it.
     */
    protected open fun getRequestPath(): String = RequestPaths.getHomeGroupPath()

    @SuppressLint("CheckResult")
    private fun loadPageData() {
        // Disposed through untilDestroy when the fragment is destroyed; success shows the toolbar
        // even when data is null, but pages are bound only for non-null data.
        ApiService::class.async4Api.flatMap { it.listTemplateGroups(null, getRequestPath()) }
            .observeOn(AndroidSchedulers.mainThread())
            .untilDestroy(this@HomeEffectFragment)
            .subscribe(
                { it: ApiResult<List<TemplateGroup>> ->
                    view?.findViewById<StatusView>(R.id.svStatus)?.setVisibility(View.GONE)
                    view?.findViewById<CollapsingToolbarLayout>(R.id.collapsing)
                        ?.setVisibility(View.VISIBLE)
                    if (it.data != null) {
                        bindPages(it)
                    }
                },
                {
                    it.printStackTrace()
                    // On failure the status view returns so its retry is reachable, and the
                    // toolbar is hidden again.
                    view?.findViewById<StatusView>(R.id.svStatus)?.setVisibility(View.VISIBLE)
                    view?.findViewById<CollapsingToolbarLayout>(R.id.collapsing)
                        ?.setVisibility(View.GONE)
                    ToastUtil.showToast(VivaMiniApplication.getAppContext(), R.string.net_error_and_check)
                }
            )
    }


    protected open fun bindPages(requestCommon: ApiResult<List<TemplateGroup>>) {
        // Bails out when the view or its pager is absent by the time a result arrives.
        if (view?.findViewById<ViewPager>(R.id.vpData) == null) return
        // 此处做下优化，屏幕宽度达到1080的机器才调整缓存页数
        val mWidth = (context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager).let {
            val outMetrics = DisplayMetrics()
            it.defaultDisplay.getMetrics(outMetrics)
            outMetrics.widthPixels
        }
        if (mWidth >= 1080) {
            // The hook is consulted only on wide screens, so subclass limits take effect only
            // there too.
            requireView().findViewById<ViewPager>(R.id.vpData).offscreenPageLimit =
                computeOffscreenLimit(requestCommon.data.size)
        }
        requireView().findViewById<ViewPager>(R.id.vpData).adapter =
            createPagerAdapter(childFragmentManager, requestCommon.data)
        // The listener is kept across rebinds and given the newest result, so tab styling uses the
        // latest group names.
        tabListener = tabListener ?: TabSelectionListener()
        tabListener?.setData(requestCommon)
        requireView().findViewById<TabLayout>(R.id.tlTab).addOnTabSelectedListener(tabListener!!)
        // setupWithViewPager rebuilds the tabs from the adapter, and the listener added above
        // restyles them as the selection changes.
        requireView().findViewById<TabLayout>(R.id.tlTab)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vpData))
    }

    protected open fun createPagerAdapter(
        childFragmentManager: FragmentManager,
        data: List<TemplateGroup>
    ): PagerAdapter =
        TemplateGroupPagerAdapter(
            childFragmentManager,
            data
        )

    protected open fun computeOffscreenLimit(pageCount: Int): Int {
        // Caps the cached pages on each side at 8: 5 groups give 5, and 20 groups give 8.
        return min(pageCount, 8)
    }


    /**
     * Runs on real hide and show changes and from onResume. When visible, it sets the event source
     * and region for later tracking, refreshes the top list's pro state and logs a tab-bar click.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            EventConfig.source = "首页"
            EventConfig.region = "主页"
            (view?.findViewById<RecyclerView>(R.id.rvTop)?.adapter as? EffectListAdapter)?.refreshProState()
            EventTracker.trackTabbarIndexClick()
        }
    }

    /**
     * Restyles the tab text on each selection change, using names taken from the stored result.
     */
    private class TabSelectionListener : TabLayout.OnTabSelectedListener {
        private var pageData: ApiResult<List<TemplateGroup>>? = null

        private fun updateTabStyle(tab: TabLayout.Tab, selected: Boolean) {
            // The name is looked up by tab position, and becomes an empty string when no data is
            // stored.
            val tabName = pageData?.data?.get(tab.position)?.name ?: ""

            val tabNameSpan = SpanTextBuilder(tabName)
            if (selected) {
                tabNameSpan.bold(tabName)
            } else {
                tabNameSpan.normal(tabName)
            }
            tabNameSpan.color(
                ContextCompat.getColor(
                    VivaMiniApplication.getAppContext(),
                    if (selected) R.color.color_2c2c30 else R.color.color_aaaab3
                )
            )
            // Replaces the plain title set by setupWithViewPager with the styled span.
            tab.text = tabNameSpan.build()
        }

        /**
         * onTabUnselected applies the unselected style: normal weight, light grey.
         */
        override fun onTabUnselected(tab: TabLayout.Tab?) {
            if (null != tab) {
                updateTabStyle(tab, false)
            }
        }

        /**
         * Reselecting keeps the current style, so nothing happens.
         */
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        /**
         * onTabSelected applies the selected style: bold, dark.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (null != tab) {
                updateTabStyle(tab, true)
            }
        }

        fun setData(requestCommon: ApiResult<List<TemplateGroup>>) {
            pageData = requestCommon
        }

    }

}
