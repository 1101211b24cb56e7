/*
 * Contract the host implements to send a charge request to the server and return the raw JSON
 * reply as a Single.
 */
package com.dordeno.plugin.net;

import com.google.gson.JsonElement;
import com.dordeno.plugin.net.model.PayCommonReq;

import io.reactivex.Single;

/**
 * 此接口聚合各种用到的接口方法，目前只有一个且为 alipay 接口。
 */
public interface PayNetService {
    Single<JsonElement> createChargeToken(PayCommonReq payCommonReq);
}
