/*
 * Shows one template group as a list that supports pull-to-refresh and load-more. newInstance
 * stores the group code, the display name and the data type "groupType" in the arguments.
 * "groupType" is the value TemplateDataSourceProvider maps to TemplateGroupDataSource.
 * createPresenter reads the group code to build a GroupTemplateAdapter, and reportGroupEvent reads
 * the name for the tracking event.
 */
package com.dordeno.vivamini.app.homeeffect

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dordeno.base.tools.loadmore.LoadMoreHelper
import com.dordeno.plugin.refresh.RefreshLayout
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.bean.TemplateInfo
import com.dordeno.mini.event.EventTracker
import com.velnonex.pullrefreshlayout.PullRefreshLayout

open class TemplateGroupFragment : BaseTemplateFragment() {

    companion object {
        fun newInstance(groupCode: String, name: String): TemplateGroupFragment {
            val bundle = Bundle()
            bundle.putString("groupCode", groupCode)
            bundle.putString("dataType", "groupType")
            bundle.putString("name", name)
            val fragment = TemplateGroupFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Once inflated, this view is returned again on later onCreateView calls instead of inflating
     * a new one.
     */
    private var rootView : View ?= null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_template_package, container, false)
        }
        // The refresh listener is attached on every call, including when the cached view is
        // reused.
        rootView!!.findViewById<RefreshLayout>(R.id.rlRefresh).setOnRefreshListener(refreshListener)
        return rootView
    }

    override fun reportGroupEvent() {
        // Throws if the fragment has no arguments, for example when it was not built through
        // newInstance.
        EventTracker.onTemplateGroupShow(arguments!!.getString("name"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createPresenter(
        context: Context,
        fragment: Fragment,
        name: String,
        listener: TemplateAdapter.OnTemplateClickListener,
        onLoadListener: LoadMoreHelper.OnLoadListener
    ): TemplateAdapter {
        val adapterList = ArrayList<TemplateInfo>()
        // Throws if the arguments or groupCode are missing; the adapter starts from an empty list.
        val groupCode = arguments!!.getString("groupCode")!!
        return GroupTemplateAdapter(
                context, fragment, adapterList, name, groupCode, listener, onLoadListener
        )
    }

    /**
     * Its override of a() reloads the list through loadData.
     */
    private val refreshListener = object : PullRefreshLayout.c_2() {
        override fun a() {
            loadData()
        }
    }
}
