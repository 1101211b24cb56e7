package com.dordeno.mobile.platform.iap.model;

import com.google.gson.JsonElement;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/**
 * The goods the server sells. Prices are in fen; content carries type-specific facts (vipDays for
 * VIP goods, coins for coin packs).
 */
public class SkuDetailQueryResp extends BaseResponse {
    public List<Data> data;

    public static class Data {
        public String skuId;
        public long priceAmount;
        public long previousPriceAmount;
        public JsonElement content;
        public String name;
        public double discount;
        public String description;
        public int order;
    }
}
