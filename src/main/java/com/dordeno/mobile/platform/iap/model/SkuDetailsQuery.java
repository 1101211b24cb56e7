package com.dordeno.mobile.platform.iap.model;

/**
 * A goods query: the goods type (3 = VIP, 1 = coins), the language and the country.
 */
public class SkuDetailsQuery {
    public int skuType;
    public String language;
    public String countryCode;
}
