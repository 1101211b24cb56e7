package com.dordeno.vivamini.app.homeeffect

import androidx.fragment.app.Fragment
import com.dordeno.vivamini.model.Category

open class TemplateGroupPagerAdapter(
    fragmentManager: androidx.fragment.app.g,
    private val templateGroups: List<Category>
) : androidx.fragment.app.j(fragmentManager) {

    /**
     * position indexes templateGroups directly, so it must stay below the list size.
     */
    override fun a(position: Int):  Fragment {
        return FragmentTemplate.newInstance(
            position,
            templateGroups[position].id,
            templateGroups[position].name
        )
    }

    /**
     * The count and the titles come from the same list as the pages.
     */
    override fun b() = templateGroups.size

    override fun b(position: Int) = templateGroups[position].name
}
