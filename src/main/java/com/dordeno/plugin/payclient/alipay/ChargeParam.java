/*
 * Request body for creating a charge: convertToJson serializes the public fields with Gson under
 * their SerializedName keys. The constructor stores the given values and, when a Bundle is passed,
 * copies the optional values from it. AliPayClient passes a null amount and a null Bundle. Since
 * Gson leaves out null fields by default, its requests carry only channel, commodityId, country,
 * currency and userId among the fields declared here.
 */
package com.dordeno.plugin.payclient.alipay;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dordeno.plugin.net.model.PayCommonReq;

import java.util.Map;

public class ChargeParam
        extends PayCommonReq {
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

    /**
     * Holds the JSON text of a Map taken from the Bundle, not the map itself.
     */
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

    /**
     * A "true" or "false" string read from the Bundle key "payment_is_new".
     */
    @SerializedName("isNewCommodity")
    public String isNewCommodity;

    /**
     * @param amount 支付的人民币数量。即传递入的 payParam.getPrice().
     * @param channel 渠道标识。即代码中写死的 "alipay"。
     * @param commodityId 规格 id。即 payParam.getProductId().
     * @param country 国家简称。即代码中写死的 "CN".
     * @param currency 支付币种。即代码中写死的 "cny".
     * @param userId 用户 id。即 payParam.getUserId().
     * @param bundle 从 payParam.getExtraArguments() 中获取。
     */
    public ChargeParam(String amount, String channel, String commodityId, String country, String currency, String userId, Bundle bundle) {
        this.amount = amount;
        this.channel = channel;
        this.commodityId = commodityId;
        this.country = country;
        this.currency = currency;
        this.userId = userId;

        // A null Bundle leaves every optional field null, including isNewCommodity, which then
        // gets no "false" default.
        if (bundle == null) {
            return;
        }

        // Only a Serializable Map is converted; for example a HashMap holding a=1 becomes
        // {"a":"1"}, and any other type leaves requestParam null.
        if (bundle.getSerializable("requestParam") instanceof Map) {
            this.requestParam = new Gson().toJson(bundle.getSerializable("requestParam"));
        }
        // Bundle.getString returns null for a missing key or a value that isn't a String, so these
        // fields stay null in those cases.
        this.flag = bundle.getString("flag");
        this.configId = bundle.getString("configId");
        this.couponCode = bundle.getString("couponCode");
        this.productName = bundle.getString("productName");
        this.productDesc = bundle.getString("productDesc");
        this.extend = bundle.getString("extend");
        // Falls back to "false" when the key is absent or mapped to null; the Bundle key differs
        // from the JSON name "isNewCommodity".
        this.isNewCommodity = bundle.getString("payment_is_new", String.valueOf(false));
    }

    @Override
    public String toString() {
        // Several labels (goodsId, useId, isNew) differ from the JSON keys, so this text does not
        // match the request body.
        return "ChargeParam{" +
                "amount='" + amount + '\'' +
                ", channel='" + channel + '\'' +
                ", goodsId='" + commodityId + '\'' +
                ", country='" + country + '\'' +
                ", currency='" + currency + '\'' +
                ", useId='" + userId + '\'' +
                ", configId='" + configId + '\'' +
                ", requestParam='" + requestParam + '\'' +
                ", flag='" + flag + '\'' +
                ", couponCode='" + couponCode + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", extend='" + extend + '\'' +
                ", isNew='" + isNewCommodity + '\'' +
                '}';
    }

    @Override
    public String convertToJson() {
        // Gson also serializes fields inherited from PayCommonReq and leaves out fields that are
        // null.
        return new Gson().toJson(this);
    }
}
