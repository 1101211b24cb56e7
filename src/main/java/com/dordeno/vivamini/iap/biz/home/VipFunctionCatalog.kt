/*
 * Builds fixed lists of membership features from string and drawable resources, using UserAccount
 * objects as row holders.
 */
package com.dordeno.vivamini.iap.biz.home

import com.dordeno.base.tools.AppContext
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.iap.biz.model.UserAccount

object VipFunctionCatalog {
    /**
     * Returns six tiles in display order. vipLevel carries a drawable resource id and expireDate
     * the label text, which is how VipFunctionsView reads them. Each call builds fresh objects, so
     * a caller may modify the list.
     */
    fun getFunctionItems(): ArrayList<UserAccount> {
        // AppContext.appContext must already be set, or the !! throws here.
        val context = AppContext.appContext!!
        val list = ArrayList<UserAccount>()
        list.add(UserAccount().apply {
            vipLevel = R.drawable.bg_free_template_n
            expireDate = context.getString(R.string.free_template)
        })
        list.add(UserAccount().apply {
            vipLevel = R.drawable.bg_1080hd_n
            expireDate = context.getString(R.string.export_hd)
        })
        list.add(UserAccount().apply {
            vipLevel = R.drawable.bg_noad_n
            expireDate = context.getString(R.string.no_ad)
        })
        list.add(UserAccount().apply {
            vipLevel = R.drawable.bg_quiked_n
            expireDate = context.getString(R.string.export_quiked)
        })
        list.add(UserAccount().apply {
            vipLevel = R.drawable.bg_server_n
            expireDate = context.getString(R.string.service_one_by_one)
        })
        list.add(UserAccount().apply {
            vipLevel = R.drawable.bg_vip_n
            expireDate = context.getString(R.string.vip_logo)
        })
        return list
    }

    /**
     * Returns four text rows. userId holds the main line, and only the HD export row also sets
     * nickname as a secondary tip.
     */
    fun getFunctionDescriptions(): ArrayList<UserAccount> {
        val context = AppContext.appContext!!
        val list = ArrayList<UserAccount>()
        list.add(UserAccount().apply {
            userId = context.getString(R.string.all_effects_able)
        })
        list.add(UserAccount().apply {
            userId = context.getString(R.string.export_hd_des)
            nickname = context.getString(R.string.export_hd_tip)
        })
        list.add(UserAccount().apply {
            userId = context.getString(R.string.export_quiked_des)
        })
        list.add(UserAccount().apply {
            userId = context.getString(R.string.other_vip_funs)
        })
        return list
    }
}
