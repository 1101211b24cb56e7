/*
 * Shows one template package, built from the groupCode and name arguments that newInstance puts in
 * its bundle. onCreateView inflates the layout only once and keeps it across view recreation,
 * hooking pull-to-refresh into the inherited refresh(). createAdapter hands the base class a
 * TemplatePackageAdapter that starts with an empty list. getCachedView looks up child views
 * lazily, and the cache is emptied in onDestroyView.
 */
package com.dordeno.vivamini.app.homeeffect

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dordeno.base.tools.loadmore.LoadMoreAdapter
import com.dordeno.mini.event.EventTracker
import com.dordeno.plugin.refresh.RefreshLayout
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.model.TemplateInfo
import com.velnonex.pullrefreshlayout.PullRefreshLayout

open class TemplatePackageFragment : FragmentTemplate() {

    private var rootView: View? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_template_package, container, false)
        }
        // Attached on every call, including when the kept rootView is reused.
        rootView!!.findViewById<RefreshLayout>(R.id.rlRefresh).setOnRefreshListener(refreshListener)
        return rootView
    }

    override fun trackPageView() {
        // The !! throws if the fragment was created without newInstance's arguments.
        EventTracker.trackCompilationThemeClick(arguments!!.getString("name"))
    }

    override fun createAdapter(context: Context, fragment: Fragment, name: String, onLoadListener: LoadMoreAdapter.OnLoadMoreListener): HomeEffectAdapter {
        val templates = ArrayList<TemplateInfo>()
        // The same applies here: groupCode must come from the bundle, or the !! below throws.
        val groupCode = arguments!!.getString("groupCode")
        return TemplatePackageAdapter(
                context, fragment, templates, name, groupCode!!, onLoadListener
        )
    }

    /**
     * A property initializer, so it already exists by the time onCreateView runs.
     */
    private val refreshListener = object : PullRefreshLayout.OnRefreshListenerAdapter() {

        override fun onRefresh() {
            refresh()
        }
    }

    companion object {

        fun newInstance(groupCode: String, name: String): TemplatePackageFragment {
            val bundle = Bundle()
            bundle.putString("groupCode", groupCode)
            bundle.putString("name", name)
            val fragment = TemplatePackageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var viewCache: HashMap<Int, View>? = null

    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!![id]
        if (view == null) {
            // A miss is not cached, so a view that appears later can still be found; with no view
            // yet, the result is null.
            view = this.view?.findViewById<View>(id) ?: return null
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that views from a destroyed hierarchy are never returned after the view is
        // recreated.
        clearViewCache()
    }
}
