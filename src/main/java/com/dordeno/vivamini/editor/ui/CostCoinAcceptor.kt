/*
 * Handles a fetched coin balance for buying a template. With enough coins it shows a two-button
 * confirm dialog quoting the price, and confirming calls the activity's payImg with the template's
 * product id. Short of coins, it either stores a coinBack callback on the activity or opens the
 * charge dialog, and both later reopen the cost dialog with nomoney false.
 */
package com.dordeno.vivamini.editor.ui

import android.view.Gravity
import com.dordeno.base.tools.CommonDialog
import com.dordeno.vivamini.bean.CartoonTemplate
import com.dordeno.vivamini.bean.CoinBalance
import com.dordeno.vivamini.editor.R
import io.reactivex.functions.Consumer

internal class CostCoinAcceptor(
    private val activity: CartoonAvatarActivity,
    private val template: CartoonTemplate?,
    private val nomoney: Boolean
) :
    Consumer<CoinBalance> {

    override fun accept(coinBalance: CoinBalance?) {
        // A null balance or amount counts as zero coins, so any positive price falls into the
        // short-of-coins branches.
        val amount = coinBalance?.amount?.toInt() ?: 0
        if (amount >= template!!.virtualCurrencyPrice) {
            CommonDialog.Builder().apply {
                setTitle(activity.getString(R.string.message_tip_notice))
                setMessage(String.format(activity.getString(R.string.cost_coin), template.virtualCurrencyPrice))
                setNegativeText(activity.getString(R.string.cancel))
                setPositiveText(activity.getString(R.string.sure))
                setMessageGravity(Gravity.START)
                setButtonCount(2)
                setOnPositiveClick {
                    activity.payImg(template.templateProductId)
                }
            }.build(activity).apply {
                setOnDismissListener { }
            }.show()
        } else if (!nomoney) {
            // Nothing is shown here; the dialog reopens only when the activity invokes coinBack.
            activity.coinBack =
                { activity.showCostCoinDialog(template, nomoney = false) }
        } else {
            activity.showChargeDialog(template.virtualCurrencyPrice.toString()) {
                activity.showCostCoinDialog(template, nomoney = false)
            }
        }
    }

}
