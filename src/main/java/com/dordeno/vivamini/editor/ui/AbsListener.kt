/*
 * Reacts to purchase callbacks for a ShareFragment by reading and writing its mutable fields. A
 * successful payment runs the fragment's coinBack callback once. A purchase reload may show the
 * remove-watermark dialog and, for a VIP whose download has not started, resume sharing.
 */
package com.dordeno.vivamini.editor.ui

import com.dordeno.vivamini.router.iap.IapRouter
import com.dordeno.vivamini.router.iap.IapSkuListenerAdapter
import com.dordeno.jallarix.sdk.utils.LogUtils
import com.velnonex.rxlifehelper.a

class AbsListener(private val fragment: ShareFragment) : IapSkuListenerAdapter() {

    override fun onPayResult(payType: Int, success: Boolean, productId: String?, message: String?) {
        super.onPayResult(payType, success, productId, message)
        if (success) {
            fragment.coinBack?.invoke()
            // Clearing the callback after invoking it means a second success finds null and runs
            // nothing.
            fragment.coinBack = null
        }
        LogUtils.e("onPayResult", success.toString() + "  " + message)
    }

    override fun onPurchaseReload() {
        super.onPurchaseReload()
        // Taken together, both branches show the dialog exactly when isVIP and fromWaterMark are
        // both true.
        if (fragment.buyBack && fragment.fromWaterMark && !fragment.isProNow && IapRouter.getIap().isVIP) {
            fragment.showRemoveWaterDialog()
        } else if (IapRouter.getIap().isVIP && fragment.fromWaterMark) {
            fragment.showRemoveWaterDialog()
        }
        // Once hasStartDown is set, a reload no longer runs tryShare and payVideo again.
        if (IapRouter.getIap().isVIP && !fragment.hasStartDown) {
            fragment.a {
                // suspends through rxlifehelper before continuing
                fragment.a()
                fragment.tryShare?.invoke()
                fragment.payVideo()
            }
        }
    }
}
