/*
 * Reuses the home effect screen as a standalone page, keeping the base class's loading, tab and
 * refresh flow. It swaps in its own layout, the top-group request path, a group pager adapter and
 * an offscreen limit of one. It also sets a white light-mode status bar and wires a back button
 * that finishes the activity. After the base class binds pages, it jumps the pager to the position
 * passed through newInstance, or to page 0 if there is none.
 */
package com.dordeno.vivamini.app.homeeffect

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dordeno.base.tools.statusbar.StatusBarUtil
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.TemplateGroup
import com.peltebex.plugin.retrofit.api.RequestPaths

class EffectPageFragment : HomeEffectFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            StatusBarUtil.setColor(it, Color.WHITE)
            StatusBarUtil.setLightMode(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_effect_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The base onViewCreated has already started both requests and logged its own page view,
        // so both page-view events fire.
        EventTracker.trackCompilationPvUv()

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.finish()
        }
    }

    override fun createPagerAdapter(childFragmentManager: FragmentManager,
                                    data: List<TemplateGroup>
    ): PagerAdapter {
        return EffectGroupPagerAdapter(childFragmentManager, data)
    }

    override fun getRequestPath(): String {
        return RequestPaths.getTopGroupPath()
    }

    override fun bindPages(requestCommon: ApiResult<List<TemplateGroup>>) {
        super.bindPages(requestCommon)
        // Runs after the base bindPages has attached the adapter and tabs; false jumps straight to
        // the page without a smooth scroll.
        view?.findViewById<ViewPager>(R.id.vpData)
            ?.setCurrentItem(arguments?.getInt(POSITION, 0) ?: 0, false)
    }

    override fun computeOffscreenLimit(pageCount: Int): Int {
        // Replaces the base min(pageCount, 8), but the base bindPages still applies it only on
        // screens at least 1080 px wide.
        return 1
    }

    companion object {
        const val POSITION = "position"

        fun newInstance(position: Int): EffectPageFragment {
            val fragment = EffectPageFragment()
            val bundle = Bundle()
            bundle.putInt(POSITION, position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
