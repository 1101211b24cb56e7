/*
 * Creates a TemplateFragment whose argument bundle stores the group code, position, optional group
 * name and data type under groupCode, position, name and dataType.
 */
package com.dordeno.vivamini.app.homeeffect

import android.os.Bundle

object TemplateFragmentFactory {
    fun newFragment(
        position: Int,
        dataType: String,
        groupCode: String,
        groupName: String? = null
    ): TemplateFragment {
        val bundle = Bundle()
        bundle.putString("groupCode", groupCode)
        bundle.putInt("position", position)
        bundle.putString("name", groupName)
        bundle.putString("dataType", dataType)
        return TemplateFragment().apply {
            arguments = bundle
        }
    }
}
