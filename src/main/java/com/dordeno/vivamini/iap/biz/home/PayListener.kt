/*
 * Reports a finished payment with its product type, goods id and success flag.
 */
package com.dordeno.vivamini.iap.biz.home

import com.dordeno.mini.event.EventConfig.ProductType

interface PayListener {
    fun onPayFinished(productType: ProductType, goodsId: String, isSuccess: Boolean)
}
