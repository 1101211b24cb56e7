package com.dordeno.vivamini.app.homeeffect

import androidx.fragment.app.Fragment
import com.dordeno.vivamini.model.Category

class EffectGroupPagerAdapter(
    fragmentManager: androidx.fragment.app.g,
    private val templateGroups: List<Category>
) : TemplateGroupPagerAdapter(fragmentManager, templateGroups) {

    /**
     * Unlike the parent, only the group id and name are passed to the fragment, not the position.
     */
    override fun a(position: Int): Fragment {
        return EffectGroupFragment.newInstance(
            templateGroups[position].id,
            templateGroups[position].name
        )
    }
}
