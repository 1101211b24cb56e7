/*
 * Carries the server's charge response, which WeChatPayHandler parses from JSON with Gson; its
 * prepay fields become a WeChat PayReq, and requestId becomes the reported order id.
 */
package com.dordeno.plugin.payclient.wechat;

import com.google.gson.annotations.SerializedName;

public class ChargeResult {

    @SerializedName("appId")
    public String appId;

    @SerializedName("mchId")
    public String mchId;

    @SerializedName("prepayId")
    public String prepayId;

    @SerializedName("extend")
    public String extend;

    @SerializedName("nonceStr")
    public String nonceStr;

    @SerializedName("timestamp")
    public String timestamp;

    @SerializedName("sign")
    public String sign;

    /**
     * Stays 0 when the response omits code, and is passed back as the error code when the charge
     * fails validation.
     */
    @SerializedName("code")
    public int code = 0;

    @SerializedName("requestId")
    public String requestId;

    @Override
    public String toString() {
        // Used in the failure message, where it labels timestamp as timeStamp and requestId as
        // orderId.
        return "ChargeResult{" +
                "appId='" + appId + '\'' +
                ", mchId='" + mchId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", extend='" + extend + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", timeStamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                ", code=" + code +
                ", orderId='" + requestId + '\'' +
                '}';
    }
}
