/*
 * Callback for starting a payment of one goods id with a buy type, as a subscription or not.
 */
package com.dordeno.vivamini.iap.biz.home

import com.dordeno.mini.event.PayEvent

interface IPayChannelView {

    fun pay(buyType: PayEvent.BuyType, goodsId: String, isSub: Boolean)
}
