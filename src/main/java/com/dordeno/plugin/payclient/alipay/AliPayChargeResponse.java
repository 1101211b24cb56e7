/*
 * Gson-mapped server reply to a charge request: AliPayClient treats a code of zero as success and
 * hands prepayId to the Alipay SDK.
 */
package com.dordeno.plugin.payclient.alipay;

import com.google.gson.annotations.SerializedName;

/**
 * 请求充值订单的回执数据对象。
 */
public class AliPayChargeResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    //用以支付宝 sdk 调用参数
    @SerializedName("prepayId")
    public String prepayId;

    /**
     * On a successful payment this becomes payment_order_id in the result's extras.
     */
    @SerializedName("requestId")
    public String requestId;
}
