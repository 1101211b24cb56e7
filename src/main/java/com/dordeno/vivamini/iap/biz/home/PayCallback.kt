/*
 * Notifies a listener when payment begins, with the product type, the channel and the VIP flag.
 */
package com.dordeno.vivamini.iap.biz.home

/**
 * 支付回调接口
 */

interface PayCallback {
    fun onPayStarted(buyType: PurchaseInfo.BuyType, channelName: String, isVip: Boolean)
}
