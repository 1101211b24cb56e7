/*
 * Backs a FragmentPagerAdapter with a list of template groups, giving one page per group titled
 * with its name. The class is open so subclasses can replace the page fragment.
 */
package com.dordeno.vivamini.app.homeeffect

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dordeno.vivamini.bean.TemplateGroup

open class TemplateGroupPagerAdapter(
    fragmentManager: FragmentManager,
    private val templateGroups: List<TemplateGroup>
) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int):  Fragment {
        return FragmentTemplate.newInstance(
            position,
            templateGroups[position].id,
            templateGroups[position].name
        )
    }

    /**
     * An empty list yields zero pages, so getItem is never asked for a position.
     */
    override fun getCount() = templateGroups.size

    override fun getPageTitle(position: Int) = templateGroups[position].name
}
