/*
 * Buys the template's product and, in the buy callback, calls payVideo, sets hasPay and retries
 * sharing on the UI thread.
 */
package com.dordeno.vivamini.editor.ui

import com.dordeno.base.tools.DialogHelper
import com.dordeno.vivamini.router.iap.IapRouter

class ShowIapApplyAction(private val thisApply: DialogHelper.Builder, private val action: ShowIapAction) : () -> Unit {

    override fun invoke() {
        IapRouter.getIap().buy(action.template.templateProductId.toString(),"7") {
            // If getActivity returns null, the safe call skips all three steps.
            thisApply.getActivity()?.runOnUiThread {
                action.fragment.payVideo()
                action.fragment.hasPay = true
                action.fragment.tryShareReady(action.isLocal, action.template, action.projectMine, action.filePath)
            }

        }
    }

}
