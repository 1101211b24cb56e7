/*
 * Holds one shared, mutable set of purchase details for the whole process. The fields start null
 * and keep their last values until they are reassigned.
 */
package com.dordeno.vivamini.iap.biz.home

/**
 * 微信. 支付宝信息类
 */
object PurchaseInfo {

    // 购买类型
    enum class BuyType(val typeValue: String) {
        VIP_YEAR("年度会员"),
        VIP_MONTH("月度会员"),
        COIN_60("60金币"),
        COIN_200("200金币"),
    }

    // 支付渠道
    val payChannelName: String
        get() = if (isWechat == true) "微信" else "支付宝"

    // 发起支付来源场景
    var pageSource: String? = null

    // 入口点
    var entryPoint: String? = null

    // 商品码
    var productCode: String? = null

    // 订单码
    var orderCode: String? = null

    /**
     * Only true gives the WeChat label in payChannelName; both false and null give Alipay.
     */
    var isWechat: Boolean? = null


}
