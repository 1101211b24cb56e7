package com.dordeno.mobile.platform.iap.model;

import com.google.gson.JsonElement;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * The created order as the pay channel's SDK needs it; its fields depend on the channel.
 */
public class ChargeResp extends BaseResponse {
    public JsonElement data;
}
