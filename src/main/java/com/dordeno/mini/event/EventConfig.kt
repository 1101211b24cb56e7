/*
 * Holds shared session fields and product labels; payChannel yields the first label only when
 * weChatLogin is exactly true, and the second otherwise, including when it is null.
 */
package com.dordeno.mini.event

object EventConfig {
    var userId: String? = null
    var deviceId: String? = null
    var channel: String? = null
    var source: String? = null
    var version: String? = null
    var language: String? = null
    var region: String? = null
    var weChatLogin: Boolean? = null

    enum class ProductType(val typeValue: String) {
        VIP_YEAR("年度会员"), VIP_MONTH("月度会员"), COIN_60("60金币"), COIN_200("200金币")
    }

    val payChannel: String
        get() {
            return if (weChatLogin == true) "微信" else "支付宝"
        }
}
