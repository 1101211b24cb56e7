package com.dordeno.vivamini.app.homeeffect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.base.tools.loadmore.LoadMoreAdapter
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.model.TemplateInfo
import com.velnonex.rxlifehelper.awaitLifecycle
import com.velnonex.rxlifehelper.launchWithLifecycle
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import java.lang.ref.WeakReference

/**
 * One list of templates from the data source its "dataType" names (TemplateDataSourceProvider:
 * vip, group, search or suggest), in a two-column grid that loads further pages as it is
 * scrolled. The search and VIP screens show it; refreshData switches the source or its key and
 * starts again at the first page. Built by TemplateFragmentFactory.
 */
class TemplateFragment : Fragment() {

    private val templates = ArrayList<TemplateInfo>()
    private var adapter: HomeEffectAdapter? = null
    private var loadJob: Job? = null
    private var page = 1
    private val pageSize = 10

    private var key: String? = null
    private var dataType: String = ""

    /**
     * A refresh asked for before the view exists runs once the list is built.
     */
    private var pendingRefresh: ((Boolean) -> Unit)? = null
    private var refreshPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!refreshPending) {
            key = arguments?.getString("groupCode")
            dataType = arguments?.getString("dataType") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_template, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rvData = view.findViewById<RecyclerView>(R.id.rvData)
        rvData.layoutManager = GridLayoutManager(context, 2)
        adapter = HomeEffectAdapter(
            requireContext(),
            WeakReference(this),
            templates,
            dataType,
            key,
            object : LoadMoreAdapter.OnLoadMoreListener {
                override fun onLoadMore(adapter: LoadMoreAdapter) {
                    load(false, null)
                }
            })
        rvData.adapter = adapter
        if (refreshPending) {
            refreshPending = false
            load(true, pendingRefresh)
            pendingRefresh = null
        }
    }

    /**
     * Loads the first page of [type]'s source for [key]; [callback] learns whether it had any
     * templates.
     */
    fun refreshData(key: String? = this.key, type: String, callback: ((Boolean) -> Unit)? = null) {
        this.key = key
        this.dataType = type
        if (adapter == null) {
            refreshPending = true
            pendingRefresh = callback
            return
        }
        load(true, callback)
    }

    private fun load(first: Boolean, callback: ((Boolean) -> Unit)?) {
        // A load-more waits for a running load; a refresh replaces it.
        if (!first && loadJob?.isActive == true) return
        val source = TemplateDataSourceProvider.createDataSource(dataType) ?: return
        loadJob?.cancel()
        if (first) {
            page = 1
        }
        val requestKey = key
        loadJob = launchWithLifecycle(onError = {
            it.printStackTrace()
            if (it !is CancellationException) callback?.invoke(false)
        }) {
            val records = source.fetchData(requestKey, page, pageSize).data?.records ?: arrayListOf()
            awaitLifecycle()
            val adapter = adapter ?: return@launchWithLifecycle
            if (first) {
                adapter.setTemplates(records)
                adapter.finishLoading()
            } else if (records.isEmpty()) {
                // No further page: the footer shows that there is no more.
                adapter.startLoading()
            } else {
                adapter.addTemplates(records)
            }
            if (records.isNotEmpty()) {
                page++
            }
            callback?.invoke(records.isNotEmpty())
        }
    }
}
