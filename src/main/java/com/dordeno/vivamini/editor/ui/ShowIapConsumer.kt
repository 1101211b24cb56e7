/*
 * Reacts to the user's coin account by checking whether its balance covers the template's
 * virtual-currency price. If it does, a confirmation dialog states the cost, and confirming
 * re-enters fragment.showIap with the final flag false. If it does not, the whethershowDialog flag
 * decides what happens. When it is false, nothing is shown and a showIap retry is parked in
 * fragment.coinBack. When it is true, a pay event is tracked and the fragment's charge dialog
 * opens, with the same retry as its callback. Every path funnels back into showIap with false, so
 * this consumer is the balance gate in front of it.
 */
package com.dordeno.vivamini.editor.ui

import android.view.Gravity
import com.dordeno.base.tools.EntrySource
import com.dordeno.base.tools.MessageTipDialog
import com.dordeno.mini.event.PayEvent
import com.dordeno.vivamini.bean.CartoonTemplate
import com.dordeno.vivamini.bean.CoinAccount
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.editor.R
import io.reactivex.functions.Consumer

internal class ShowIapConsumer(private val fragment: ShareFragment, private val template: CartoonTemplate, private val isLocal:Boolean, private val projectMine: ProjectMine?, private val filePath: String?, private val whethershowDialog: Boolean) : Consumer<CoinAccount> {

    @Throws(Exception::class)
    override fun accept(account: CoinAccount?) {
        // Despite its name, cost holds the account balance, not the price; a null account or null
        // amount counts as 0, so any positive price then takes the insufficient branch.
        val cost = account?.amount?.toInt() ?: 0
        // Equal amounts count as enough, e.g. balance 10 against price 10 shows the confirmation
        // dialog.
        if (cost >= template.virtualCurrencyPrice) {
            val messageTipDialog = MessageTipDialog.Builder()
            messageTipDialog.setTitle(fragment.getString(com.dordeno.vivamini.editor.R.string.message_tip_notice))
            // The price is substituted into the cost_coin string, which shows the user how many
            // coins will be spent.
            val format = java.lang.String.format(fragment.getString(R.string.cost_coin), template.virtualCurrencyPrice)
            messageTipDialog.setMessage(format)
            messageTipDialog.setCancelText(fragment.getString(R.string.cancel))
            messageTipDialog.setConfirmText(fragment.getString(R.string.sure))
            messageTipDialog.setGravity(Gravity.START)
            messageTipDialog.setStyle(2)
            // The dialog is dismissed before showIap runs, so it does not stay open behind
            // whatever showIap shows next.
            messageTipDialog.setOnConfirm(fun() {
                messageTipDialog.dismiss()
                fragment.showIap(template,isLocal, projectMine, filePath, false)
            })
            val dialog = messageTipDialog.build(fragment.activity!!)
            dialog.setOnDismissListener {
            }
            dialog.show()
        } else {
            // With dialogs suppressed, this only stores the retry in coinBack and returns without
            // tracking or showing anything.
            if (!whethershowDialog) {
                fragment.coinBack = {
                    fragment.showIap(template,isLocal, projectMine, filePath, false)
                }
                return
            }
            val entryEvent = EntrySource.currentType()
            // Entry type 3 selects one PayEvent label; a null or any other type selects the other.
            if (entryEvent != null && entryEvent  == 3) {
                PayEvent.track("换一换-下载视频弹窗-金币")
            } else {
                PayEvent.track("先制作后付费弹窗")
            }
            fragment.fromWaterMark = false
            // The price goes in as a string, and the callback retries showIap with the final flag
            // false.
            fragment.showChargeDialog(template.virtualCurrencyPrice.toString(), {
                fragment.showIap(template,isLocal, projectMine, filePath, false)
            })
        }
    }
}
