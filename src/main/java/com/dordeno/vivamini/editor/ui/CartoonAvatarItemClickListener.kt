/*
 * Filters taps on cartoon avatar list items before the activity's onTrueClick runs: taps on the
 * current position or on an empty position are dropped, and non-VIP users choosing a paid item
 * with a virtual currency price above zero see the VIP guide first.
 */
package com.dordeno.vivamini.editor.ui

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordeno.vivamini.router.user.UserManager

internal class CartoonAvatarItemClickListener(val activity: CartoonAvatarActivity) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {

        if (position == activity.currentPosition) {
            return
        }
        val item = activity.carToonadapter.data.getOrNull(position)
        item ?: return
        if (!UserManager.isVip()
            && item.deservePay()
            && item.virtualCurrencyPrice > 0
        ) {
            // 如果去到付费项，并且是虚拟币兑换的，此时未订阅用户需要引导先开通订阅再操作
            UserManager.showVipGuide(activity, Runnable {
                // Rechecked after the guide closes, so only a user who became VIP gets the click.
                if (UserManager.isVip()) {
                    activity.onTrueClick(adapter, view!!, position)
                }
            })
            return
        }

        activity.onTrueClick(adapter, view!!, position)
    }
}
