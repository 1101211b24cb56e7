/*
 * Builds two fixed lists of VipFunction. getAllFunc returns six entries, each with a drawable and
 * a title. getBeVipAllFunc returns five description entries, two of which also carry a tip. Each
 * call creates new objects and reads its strings from AppContext.appContext, so both need that
 * context set first.
 */
package com.dordeno.vivamini.iap.biz.home

import com.dordeno.base.tools.AppContext
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.iap.biz.bean.VipFunction

object FuncsHelper {

    /**
     * The order of the apply blocks is the list order. Only drawableRes and title are set; tip and
     * des stay null.
     */
    fun getAllFunc(): ArrayList<VipFunction> {
        // Throws NullPointerException if AppContext has no context yet, so call only after
        // it is set.
        val context = AppContext.appContext!!
        val arrayList = ArrayList<VipFunction>()

        // apply both configures the new VipFunction and appends it, so each block adds exactly one
        // entry.
        VipFunction().apply {
            drawableRes = R.drawable.bg_free_template_n
            title = context.getString(R.string.free_template)
            arrayList.add(this)
        }

        VipFunction().apply {
            drawableRes = R.drawable.bg_1080hd_n
            title = context.getString(R.string.export_hd)
            arrayList.add(this)
        }

        VipFunction().apply {
            drawableRes = R.drawable.bg_noad_n
            title = context.getString(R.string.no_ad)
            arrayList.add(this)
        }

        VipFunction().apply {
            drawableRes = R.drawable.bg_quiked_n
            title = context.getString(R.string.export_quiked)
            arrayList.add(this)
        }

        VipFunction().apply {
            drawableRes = R.drawable.bg_server_n
            title = context.getString(R.string.service_one_by_one)
            arrayList.add(this)
        }

        VipFunction().apply {
            drawableRes = R.drawable.bg_vip_n
            title = context.getString(R.string.vip_logo)
            arrayList.add(this)
        }

        return arrayList
    }

    /**
     * Returns five entries with des set. Only the second and third also set tip, and drawableRes
     * and title stay null. Like getAllFunc, it throws if AppContext.appContext is null.
     */
    fun getBeVipAllFunc(): ArrayList<VipFunction> {
        val context = AppContext.appContext!!
        val arrayList = ArrayList<VipFunction>()

        VipFunction().apply {
            des = context.getString(R.string.all_effects_able)
            arrayList.add(this)
        }

        VipFunction().apply {
            des = context.getString(R.string.export_hd_des)
            tip = context.getString(R.string.export_hd_tip)
            arrayList.add(this)
        }

        VipFunction().apply {
            des = context.getString(R.string.export_all_no_water)
            tip = context.getString(R.string.export_has_already_watered_need_remake)
            arrayList.add(this)
        }

        VipFunction().apply {
            des = context.getString(R.string.export_quiked_des)
            arrayList.add(this)
        }

        VipFunction().apply {
            des = context.getString(R.string.other_vip_funs)
            arrayList.add(this)
        }

        return arrayList
    }
}
