/*
 * Request body for the charge call. The constructor fills the fixed payment fields and copies
 * optional extras out of the caller's Bundle, and convertToJson writes the object with Gson using
 * the SerializedName keys.
 */
package com.dordeno.plugin.payclient.wechat;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dordeno.plugin.net.model.PayCommonReq;

import java.util.Map;

public class WeChatPayRequest extends PayCommonReq {
    @SerializedName("amount")
    public String amount;

    @SerializedName("channel")
    public String channel;

    @SerializedName("commodityId")
    public String commodityId;

    @SerializedName("country")
    public String country;

    @SerializedName("currency")
    public String currency;

    @SerializedName("userId")
    public String userId;

    @SerializedName("requestParam")
    public String requestParam;

    @SerializedName("flag")
    public String flag;

    @SerializedName("configId")
    public String configId;

    @SerializedName("couponCode")
    public String couponCode;

    @SerializedName("productName")
    public String productName;

    @SerializedName("productDesc")
    public String productDesc;

    @SerializedName("extend")
    public String extend;

    @SerializedName("isNewCommodity")
    public String isNewCommodity;

    WeChatPayRequest(String amount, String channel, String commodityId, String country, String currency, String userId, Bundle bundle) {
        this.amount = amount;
        this.channel = channel;
        this.commodityId = commodityId;
        this.country = country;
        this.currency = currency;
        this.userId = userId;
        // With no bundle, every optional field stays null.
        if (bundle == null) return;

        // requestParam is sent only when the bundle holds a Map under that key, as a JSON string
        // nested inside the outer JSON; any other type leaves it null.
        if (bundle.getSerializable("requestParam") instanceof Map) {
            requestParam = new Gson().toJson(bundle.getSerializable("requestParam"));
        }

        flag = bundle.getString("flag");
        configId = bundle.getString("configId");
        couponCode = bundle.getString("couponCode");
        productName = bundle.getString("productName");
        productDesc = bundle.getString("productDesc");
        extend = bundle.getString("extend");
        // Read from the payment_is_new key, defaulting to the text false when the key is absent.
        isNewCommodity = bundle.getString("payment_is_new", String.valueOf(false));
    }

    @Override
    public String convertToJson() {
        // Gson leaves null fields out of the output by default, so absent extras do not appear.
        return new Gson().toJson(this);
    }
}
