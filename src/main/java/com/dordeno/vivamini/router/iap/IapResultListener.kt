package com.dordeno.vivamini.router.iap

/**
 * Hears what a purchase started through IapServiceHolder came to: the pay result, and the reload
 * of the user's purchases (VIP state, coins) that follows one.
 */
abstract class IapResultListener {
    open fun onPayResult(payScene: Int, isPaySucc: Boolean, productId: String?, sceneSubInfo: String?) {
    }

    open fun onPurchaseReload() {
    }
}
