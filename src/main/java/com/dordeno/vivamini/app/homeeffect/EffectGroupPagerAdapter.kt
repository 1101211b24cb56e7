/*
 * Keeps the parent's page count and titles over the same group list, but builds each page as a
 * TemplatePackageFragment instead.
 */
package com.dordeno.vivamini.app.homeeffect

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dordeno.vivamini.bean.TemplateGroup

class EffectGroupPagerAdapter(
    fragmentManager: FragmentManager,
    private val templateGroups: List<TemplateGroup>
) : TemplateGroupPagerAdapter(fragmentManager, templateGroups) {

    /**
     * Unlike the parent, this passes no position, only the group's id and name.
     */
    override fun getItem(position: Int): Fragment {
        return TemplatePackageFragment.newInstance(
            templateGroups[position].id,
            templateGroups[position].name
        )
    }
}
