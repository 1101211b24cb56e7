/*
 * Gson model of the Alipay charge reply; the JSON keys prepayId and requestId land in token and
 * orderId.
 */
package com.dordeno.plugin.payclient.alipay;

import com.google.gson.annotations.SerializedName;

/**
 * 支付宝充值请求返回的参数。
 */
public class AliChargeResult {
    @SerializedName("code")
    public int code;
    @SerializedName("prepayId")
    public String token;
    @SerializedName("requestId")
    public String orderId;
    @SerializedName("message")
    public String message;
}
