/*
 * Holds one VIP benefit entry: an optional drawable, title, tip and description.
 */
package com.dordeno.vivamini.iap.biz.bean

/**
 * vip 权益实体
 */
class VipFunction {

    var drawableRes: Int? = null

    var title: String? = null

    var tip: String? = null

    var des: String? = null
}
