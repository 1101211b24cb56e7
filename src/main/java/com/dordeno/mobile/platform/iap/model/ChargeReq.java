package com.dordeno.mobile.platform.iap.model;

/**
 * An order to create: the pay channel, the country, the buyer's token, the goods and optional
 * coupon and pass-through text.
 */
public class ChargeReq {
    public String channel;
    public String countryCode;
    public String token;
    public String skuId;
    public String couponCode;
    public String extend;
}
