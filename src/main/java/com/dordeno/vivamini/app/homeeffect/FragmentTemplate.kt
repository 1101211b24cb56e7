/*
 * Shows a paged two-column grid of templates for one group, reading the group code, tab position
 * and name from the arguments that newInstance stores. The list is built the first time the
 * fragment becomes visible to the user. That step wires the surrounding refresh layout and gives
 * the adapter a load-more listener. Pull-to-refresh and load-more both go through loadSinge, which
 * fetches one page along with the coin config and the home templates, stores those two in shared
 * holders and hands the page's records back. The field page holds the next page to request, and
 * refresh and onViewCreated reset it to 1.
 */
package com.dordeno.vivamini.app.homeeffect

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.base.tools.loadmore.LoadMoreAdapter
import com.dordeno.mini.event.EventTracker
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.plugin.refresh.RefreshLayout
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.app.GlobalHolder
import com.dordeno.vivamini.app.CurrentTemplateHolder
import com.dordeno.vivamini.model.TemplateInfo
import com.peltebex.plugin.retrofit.template.TemplateDownloader
import com.peltebex.plugin.retrofit.suspendApi
import com.velnonex.pullrefreshlayout.PRLCommonUtils
import com.dordeno.jallarix.common.LogUtilsV2
import com.velnonex.pullrefreshlayout.PullRefreshLayout
import com.velnonex.rxlifehelper.awaitLifecycle
import com.velnonex.rxlifehelper.launchWithLifecycle
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job

open class FragmentTemplate : Fragment() {

    /**
     * Cached by onCreateView and reused, so a recreated view gets the same hierarchy back,
     * including a RecyclerView that already has its adapter.
     */
    private var rootView: View? = null
    /**
     * The fetch in flight; loadPage and refresh start nothing new while it is active.
     */
    private var loadJob: Job? = null
    private val templateDownloader = TemplateDownloader()

    private val refreshListener = object : PullRefreshLayout.OnRefreshListenerAdapter() {
        override fun onRefresh() {
            refresh()
        }
    }

    /**
     * Next page number to request; it advances only after a page's records reach the adapter.
     */
    private var page = 1

    private var pageSize = 10
    /**
     * Passed to getHomeTemplates, independent of pageSize.
     */
    private val limit = 20

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_template, container, false)
        }
        return rootView
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only resets paging here; the list itself is built from setUserVisibleHint once the
        // fragment is shown.
        page = 1
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the downloader task's listener so it stops calling back into a destroyed
        // fragment.
        templateDownloader.task.listener = null
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Without a host the fragment is not attached yet, so setup waits for ON_RESUME, and
            // the observer removes itself so this path runs setupList once.
            if (host == null) {
                lifecycle.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    fun onResume() {
                        setupList()
                        lifecycle.removeObserver(this)
                    }
                })
            } else {
                setupList()
            }
        } else {
            // Only when the view is still in a parent, the adapter refreshes its animated images
            // as the tab is hidden.
            if (getView()?.getParent() != null) {
                val rvData = view?.findViewById<RecyclerView>(R.id.rvData)
                val adapter = rvData?.adapter
                (adapter as? HomeEffectAdapter)?.updateAnimatedImages()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        val rvData = view?.findViewById<RecyclerView>(R.id.rvData)
        (rvData?.adapter as? HomeEffectAdapter)?.updateAnimatedImages()
    }

    override fun onResume() {
        super.onResume()
        val rvData = view?.findViewById<RecyclerView>(R.id.rvData)!!
        // Elvis binds tighter than the comparison, so an adapterless list counts as 0 items;
        // animations refresh only with at least two items while the tab is both user-visible and
        // shown.
        if (rvData.adapter?.itemCount ?: 0 > 1 && userVisibleHint && isVisible) {
            val rvData = view?.findViewById<RecyclerView>(R.id.rvData)
            (rvData?.adapter as? HomeEffectAdapter)?.updateAnimatedImages()
        }
    }

    /**
     * Open so subclasses can report a different event; it needs the "name" argument.
     */
    protected open fun trackPageView() {
        EventTracker.trackIndexThemeClick(arguments!!.getString("name"))
    }

    protected open fun createAdapter(
        context: Context,
        fragment: Fragment,
        name: String,
        onLoadListener: LoadMoreAdapter.OnLoadMoreListener
    ): HomeEffectAdapter {
        // Held weakly so the adapter does not keep the fragment alive.
        val fragmentRef = WeakReference(fragment)
        val items = ArrayList<TemplateInfo>()
        val groupCode = arguments!!.getString("groupCode")!!
        val adapter =
            HomeEffectAdapter(
                context,
                fragmentRef,
                items,
                name,
                groupCode,
                onLoadListener
            )
        // Null when the fragment has no arguments.
        adapter.tabType = arguments?.getInt("position")
        return adapter
    }

    /**
     * Runs on every show: the refresh listener and target view are reattached each time, but the
     * adapter and layout manager are created only on the first call.
     */
    protected open fun setupList() {
        trackPageView()
        val rvData = view?.findViewById<RecyclerView>(R.id.rvData)
        // The refresh layout belongs to the surrounding hierarchy, so it is looked up from the root view
        val root = rvData?.rootView
        if (root != null) {
            val rlRefresh = root.findViewById<RefreshLayout>(R.id.rlRefresh)
            if (rlRefresh != null) {
                rlRefresh.setOnRefreshListener(refreshListener)
                rlRefresh.setTargetView(rvData)
            }
        }
        (rvData?.adapter as? HomeEffectAdapter)?.updateAnimatedImages()
        if (isDetached) {
            return
        }
        // An existing adapter means the list was built on an earlier show, which also holds after
        // view recreation because rootView is reused.
        if (rvData!!.adapter != null) {
            return
        }

        val ctx = context
        val groupCode = arguments!!.getString("groupCode")!!
        val adapter = createAdapter(ctx!!, this, groupCode, object : LoadMoreAdapter.OnLoadMoreListener {
            override fun onLoadMore(loadAdapter: LoadMoreAdapter) {
                loadPage(loadAdapter)
            }
        })
        rvData.setLayoutManager(object : GridLayoutManager(ctx, 2) {

            private var lastState: RecyclerView.State? = null
            // Each finished layout marks the adapter immediate and restarts a 1000 ms timer;
            // removing the pending callback first means a burst of layouts leads to a single check
            // after the last one.
            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                lastState = state
                adapter.immediate = true
                rvData.removeCallbacks(action)
                rvData.postDelayed(action, 1000)
            }

            // Runs once layouts have settled for a second; loads more when the list can no longer scroll down
            private val action = Runnable {
                LogUtilsV2.e("state " + lastState)
                // The check is skipped when no state was recorded, when the structure changed, or
                // when the layout was a pre-layout.
                if (lastState == null || lastState!!.didStructureChange() || lastState == null || lastState!!.isPreLayout) {
                } else {
                    // If the list cannot scroll down, for example because the first page is
                    // shorter than the screen, more is loaded, since no scroll would ever trigger
                    // it.
                    if (!PRLCommonUtils.canChildScrollDown(rvData)) {
                        (rvData.adapter as? HomeEffectAdapter)?.tryLoadMore(true)
                    }
                }
            }
        })
        rvData.setAdapter(adapter)
        rvData.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // 5 dp on the left and right and twice that below; at density 2 that is 10 px
                // sides and 20 px bottom.
                outRect.left = DensityUtils.dpToPxInt(context, 5)
                outRect.right = outRect.left
                outRect.bottom = outRect.left * 2
            }
        })
    }

    /**
     * Triggered by the adapter's load-more; does nothing without a list view or while another
     * fetch is running.
     */
    private fun loadPage(loadWrapper: LoadMoreAdapter) {
        if (view?.findViewById<RecyclerView>(R.id.rvData) == null) return
        if (loadJob?.isActive != true) {
            loadSinge(loader = { list ->
                if (list.isEmpty()) {
                    // An empty page leaves page unchanged and hands control back to the wrapper.
                    loadWrapper.startLoading()
                } else {
                    (view?.findViewById<RecyclerView>(R.id.rvData)!!.adapter as? HomeEffectAdapter)?.addTemplates(list)
                    // After the first page arrives, the list jumps back to the top.
                    if (page == 1) {
                        view?.findViewById<RecyclerView>(R.id.rvData)!!.scrollToPosition(0)
                    }
                    page++
                }
            })
        }
    }

    /**
     * Restarts from page 1 and replaces the adapter's contents; whether it succeeds or fails, the
     * refresh indicator is completed.
     */
    @SuppressLint("CheckResult")
    protected fun refresh() {
        if (view?.findViewById<RecyclerView>(R.id.rvData) == null) return
        if (loadJob?.isActive != true) {
            page = 1
            loadSinge(onError = {
                val rlRefresh =
                    view?.findViewById<RefreshLayout>(R.id.rlRefresh)
                rlRefresh?.refreshComplete()
            }, loader = { list ->
                val adapter = view?.findViewById<RecyclerView>(R.id.rvData)!!.adapter as? HomeEffectAdapter
                if (adapter != null) {
                    // Replacing the contents with page 1 and then incrementing means the next
                    // load-more asks for page 2.
                    adapter.setTemplates(list)
                    page++
                    adapter.finishLoading()
                }

                val rlRefresh =
                    view?.findViewById<RefreshLayout>(R.id.rlRefresh)
                rlRefresh?.refreshComplete()
            })
        }
    }

    // Cancels a running load, then fetches the templates page together with the coin config and the home templates
    private fun loadSinge(
        onError: ((Throwable) -> Unit)? = null,
        loader: (List<TemplateInfo>) -> Unit
    ) {
        // Any earlier job is cancelled so that only one set of results is delivered.
        loadJob?.cancel()
        // The three requests run one after another inside the same job, and a failure in any of
        // them goes to onError.
        loadJob = launchWithLifecycle(onError = onError) {
            val tempRet = ApiService::class.suspendApi().pageTemplatesByGroup(
                templateGroupId = arguments!!.getString("groupCode")!!,
                current = page, pageSize = pageSize)
            val totalRet = ApiService::class.suspendApi().getCoinConfig()
            val topRet = ApiService::class.suspendApi().getHomeTemplates("16", limit)
            // The coin config is overwritten on every load, whatever the page.
            GlobalHolder.current = totalRet?.data
            // Home templates are stored only on the first page, so refreshes update them and later
            // pages do not.
            if (page == 1) {
                CurrentTemplateHolder.currentTemplate = topRet?.data
            }
            // The page's records go to loader, which touches the view, only after this
            // awaitLifecycle call returns.
            this@FragmentTemplate.awaitLifecycle()
            loader.invoke(tempRet.data!!.records!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Every argument read elsewhere with !! is set here, so fragments built another way must
         * supply "groupCode" and "name" themselves.
         */
        fun newInstance(position: Int, groupCode: String, name: String): FragmentTemplate {
            val bundle = Bundle()
            bundle.putString("groupCode", groupCode)
            bundle.putInt("position", position)
            bundle.putString("name", name)
            val frag = FragmentTemplate()
            frag.arguments = bundle
            return frag
        }
    }
}
