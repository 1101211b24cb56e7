/*
 * Decides, from a fetched coin account, how to charge for a paid template. With a balance at or
 * above the template's virtualCurrencyPrice it builds and shows an ActionSheetDialog whose
 * continue step goes to ShowIapContinueAction with this consumer. Otherwise it either stores a
 * retry in the fragment's coinBack or logs an event and opens the fragment's charge dialog, whose
 * callback reruns showIap with false.
 */
package com.dordeno.vivamini.editor.ui

import android.view.Gravity
import com.dordeno.base.tools.ActionSheetDialog
import com.dordeno.base.tools.IntCache
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.bean.CoinAccount
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.bean.Template
import com.dordeno.vivamini.editor.R
import io.reactivex.functions.Consumer

class IapBalanceConsumer(
    val fragment: ShareFragment,
    val template: Template,
    val isLocal: Boolean,
    val projectMine: ProjectMine,
    val filePath: String,
    val whetherShowDialog: Boolean) : Consumer<CoinAccount> {

    override fun accept(t: CoinAccount?) {
        // A null account or null amount counts as zero coins. For example, a price of 30 with a
        // balance of 50 shows the sheet, while a balance of 10 takes the else branch.
        val amount = t?.amount?.toInt() ?: 0
        if (amount >= template.virtualCurrencyPrice) {
            val builder = ActionSheetDialog.Builder()
            builder.setTitle(fragment.getString(R.string.message_tip_notice))
            builder.setMessage(
                String.format(fragment.getString(R.string.cost_coin), template.virtualCurrencyPrice)
            )
            builder.setContinueText(fragment.getString(R.string.cancel))
            builder.setCancelText(fragment.getString(R.string.sure))
            builder.setGravity(Gravity.START)
            builder.setButtonMode(2)
            val iapContinueAction = ShowIapContinueAction(builder, this)
            builder.setOnContinue(iapContinueAction)
            val alertDialog = builder.create(fragment.activity!!)
            val dismissListener = ShowIapDismissListener
            alertDialog.setOnDismissListener(dismissListener)
            alertDialog.show()
        } else {
            if (!whetherShowDialog) {
                // When no dialog is wanted, nothing is shown; only a callback that reruns showIap
                // with false is stored on the fragment.
                fragment.coinBack = {
                    fragment.showIap(template, isLocal, projectMine, filePath, false)
                }
                return
            }
            val cached = IntCache.cached
            // Any cached value other than 3, including null, selects the first event name.
            if (cached == null || cached != 3) {
                EventTracker.setEventName("\u5148\u5236\u4f5c\u540e\u4ed8\u8d39\u5f39\u7a97")
            } else {
                EventTracker.setEventName("\u6362\u4e00\u6362-\u4e0b\u8f7d\u89c6\u9891\u5f39\u7a97-\u91d1\u5e01")
            }
            fragment.fromWaterMark = false
            fragment.showChargeDialog(
                template.virtualCurrencyPrice.toString(),
                {
                    fragment.showIap(template, isLocal, projectMine, filePath, false)
                })
        }
    }
}
