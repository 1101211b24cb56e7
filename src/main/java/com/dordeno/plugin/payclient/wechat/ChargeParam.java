/*
 * Request body for creating a charge, turned into JSON by Gson in convertToJson. The constructor
 * sets the core order fields directly and copies optional scene data from a Bundle when one is
 * given. JSON key names come from the SerializedName annotations, not from the field names.
 */
package com.dordeno.plugin.payclient.wechat;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dordeno.plugin.net.model.PayCommonReq;

import java.util.Map;

public class ChargeParam extends PayCommonReq {

    // 充值商品等的数量，string 类型
    @SerializedName("amount")
    public String amount;

    // 充值渠道名称，目前支持以下几种：wx(微信支付)、alipay(支付宝支付)
    @SerializedName("channel")
    public String channel;

    // 商品ID
    @SerializedName("commodityId")
    public String goodsId;

    // 地区:国家列表
    // 中国 "CN"
    @SerializedName("country")
    public String country;

    // 货币:货币列表
    @SerializedName("currency")
    public String currency;

    /**
     * Written to JSON as userId, whatever the field is called.
     */
    @SerializedName("userId")
    public String useId;

    @SerializedName("requestParam")
    public String requestParam;//请求参数

    @SerializedName("flag")
    public String flag;//充值发起的场景

    @SerializedName("configId")
    public String configId;//配置id

    @SerializedName("couponCode")
    public String couponCode;//优惠码

    @SerializedName("productName")
    public String productName;//产品名称

    @SerializedName("productDesc")
    public String productDesc;//产品描述

    @SerializedName("extend")
    public String extend;//附加信息

    /**
     * Holds a string, "false" by default, rather than a boolean.
     */
    @SerializedName("isNewCommodity")
    public String isNew;

    ChargeParam(String amount,
                String channel,
                String goodsId,
                String country,
                String currency,
                String userId,
                Bundle bundle) {
        this.amount = amount;
        this.channel = channel;
        this.goodsId = goodsId;
        this.country = country;
        this.currency = currency;
        this.useId = userId;

        // With no Bundle, every optional field stays null, and Gson's default settings leave null
        // fields out of the JSON.
        if (bundle == null) {
            return;
        }

        Object requestParamObj = bundle.getSerializable("requestParam");
        // Only a Map payload is kept, stored as a JSON string; any other type, or none, leaves
        // requestParam null.
        if (requestParamObj instanceof Map) {
            this.requestParam = new Gson().toJson(bundle.getSerializable("requestParam"));
        }
        this.flag = bundle.getString("flag");
        this.configId = bundle.getString("configId");
        this.couponCode = bundle.getString("couponCode");
        this.productName = bundle.getString("productName");
        this.productDesc = bundle.getString("productDesc");
        this.extend = bundle.getString("extend");
        // Read from the key payment_is_new; when that key is absent, the value becomes the string
        // "false".
        this.isNew = bundle.getString("payment_is_new", String.valueOf(false));
    }

    @Override
    public String convertToJson() {
        // Gson also writes the fields inherited from PayCommonReq, since it serializes superclass
        // fields.
        return new Gson().toJson(this);
    }
}
