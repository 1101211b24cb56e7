/*
 * Opens the cartoon history screen only when the user has saved cartoon results. Users who are not
 * logged in get the VIP guide. Otherwise the first page of imagePage is requested with the
 * activity's pageSize, and only its total is read. A positive total logs a stat event, then starts
 * CartoonHistoryListActivity for a result under REQUST_HISTORY for VIP users or shows the VIP
 * guide for others. Any other total shows a tip popup.
 */
package com.dordeno.vivamini.editor.ui

import android.content.Intent
import android.view.View
import com.dordeno.mini.event.StatEvent
import com.dordeno.vivamini.base_ui.TipPopup
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.api.ComApi
import com.dordeno.vivamini.router.user.UserManager
import com.peltebex.plugin.retrofit.createService
import com.velnonex.rxlifehelper.a

internal class CartoonHistoryClickListener(val activity: CartoonAvatarActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (!UserManager.hasLogin()) {
            UserManager.showVipGuide(activity, null)
            return
        }
        activity.a {
            val api = createService(ComApi::class)

            val data = api.imagePage(1, activity.pageSize)
            activity.a()

            // A null response, data or total counts as 0, so it leads to the no-data tip.
            if (data?.data?.total?:0 > 0) {
                // 这里需要区分VIP订阅用户和非VIP订阅用户
                StatEvent.logCartoonHistory()
                if (UserManager.isVip()) {
                    // vip用户，直接跳转
                    activity.startActivityForResult(
                        Intent(
                            activity,
                            CartoonHistoryListActivity::class.java
                        ), activity.REQUST_HISTORY
                    )
                } else {
                    // 非VIP用户，打开会员订阅
                    UserManager.showVipGuide(activity, null)
                }
            } else {
                val string = activity.getString(R.string.you_have_no_cartoon_data)
                TipPopup(activity, string).show(1000)
            }
        }
    }
}
