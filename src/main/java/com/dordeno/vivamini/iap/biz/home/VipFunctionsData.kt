/*
 * Builds the fixed content for a VIP page from app resources: six feature entries with an icon and
 * a title, and four description entries. Each method returns a new list of VipFunctionItem
 * objects. Both methods read the shared application context, so they can only run once that
 * context is available.
 */
package com.dordeno.vivamini.iap.biz.home

import com.dordeno.base.tools.AppContext
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.iap.biz.model.VipFunctionItem

object VipFunctionsData {
    fun getVipFunctions(): ArrayList<VipFunctionItem> {
        // The !! throws NullPointerException when no context is set, instead of returning an empty
        // list.
        val context = AppContext.getContext()!!
        // Each call builds a new list, so a caller can change it without affecting later calls.
        return arrayListOf<VipFunctionItem>().apply {
            add(VipFunctionItem().apply {
                icon = R.drawable.bg_free_template_n
                title = context.getString(R.string.free_template)
            })
            add(VipFunctionItem().apply {
                icon = R.drawable.bg_1080hd_n
                title = context.getString(R.string.export_hd)
            })
            add(VipFunctionItem().apply {
                icon = R.drawable.bg_noad_n
                title = context.getString(R.string.no_ad)
            })
            add(VipFunctionItem().apply {
                icon = R.drawable.bg_quiked_n
                title = context.getString(R.string.export_quiked)
            })
            add(VipFunctionItem().apply {
                icon = R.drawable.bg_server_n
                title = context.getString(R.string.service_one_by_one)
            })
            add(VipFunctionItem().apply {
                icon = R.drawable.bg_vip_n
                title = context.getString(R.string.vip_logo)
            })
        }
    }

    /**
     * Description entries set only desc, plus tip on the HD-export entry; icon and title keep
     * whatever VipFunctionItem gives by default.
     */
    fun getVipDescriptions(): ArrayList<VipFunctionItem> {
        val context = AppContext.getContext()!!
        return arrayListOf<VipFunctionItem>().apply {
            add(VipFunctionItem().apply {
                desc = context.getString(R.string.all_effects_able)
            })
            add(VipFunctionItem().apply {
                desc = context.getString(R.string.export_hd_des)
                tip = context.getString(R.string.export_hd_tip)
            })
            add(VipFunctionItem().apply {
                desc = context.getString(R.string.export_quiked_des)
            })
            add(VipFunctionItem().apply {
                desc = context.getString(R.string.other_vip_funs)
            })
        }
    }
}
