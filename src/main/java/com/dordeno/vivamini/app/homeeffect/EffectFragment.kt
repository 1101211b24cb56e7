/*
 * Shows the effect page, a ViewPager of template groups with one column per page, and supplies
 * TemplateCodeConfig.effectCode() through getDataUrl. It can be opened at a page index or at a
 * group id. For the id form, createAdapter turns the id into an index and writes it back into the
 * arguments under "position". onDataLoaded then reads that index to select the page. So
 * createAdapter has to run before onDataLoaded reads the position for an id to have any effect.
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
import com.dordeno.base.tools.statusbar.StatusBarUtils
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.TemplateGroup
import com.peltebex.plugin.retrofit.config.TemplateCodeConfig

class EffectFragment : BaseEffectFragment() {

    companion object {
        fun newInstance(position: Int): EffectFragment {
            val fragment = EffectFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The page index is not known yet; createAdapter resolves it once the group list is
         * available.
         */
        fun newInstance(templateGroupId: String?): EffectFragment {
            val fragment = EffectFragment()
            val bundle = Bundle()
            bundle.putString("templateGroupId", templateGroupId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when the fragment is not attached to an activity; otherwise the status bar is
        // set to white with light mode.
        activity?.let {
            StatusBarUtils.setColor(it, Color.WHITE)
            StatusBarUtils.setLightMode(it)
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
        EventTracker.onEffectPageShow()
        // The back button closes the whole hosting activity, not just this fragment.
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                activity?.finish()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createAdapter(
        childFragmentManager: FragmentManager,
        data: List<TemplateGroup>
    ): PagerAdapter {
        // Stores the index of a group whose id equals the requested id. If several match, the last
        // one wins; if none match, "position" is left unchanged. Example: ids [a, b, c] with
        // templateGroupId "b" store position 1.
        data.forEachIndexed { index, it ->
            if (it?.id == arguments?.getString("templateGroupId")) {
                arguments?.putInt("position", index)
            }
        }
        return EffectPagerAdapter(childFragmentManager, data)
    }

    override fun getDataUrl(): String {
        return TemplateCodeConfig.effectCode()
    }

    override fun onDataLoaded(requestCommon: ApiResult<List<TemplateGroup>>) {
        super.onDataLoaded(requestCommon)
        // Jumps to the stored page without animation, using 0 when the arguments or the key are
        // missing. Nothing happens if the view is already gone.
        view?.findViewById<ViewPager>(R.id.vpData)?.setCurrentItem(arguments?.getInt("position", 0)?:0, false)
    }

    override fun getColumnCount(position: Int): Int {
        return 1
    }
}
