/*
 * Asks the payment service for a charge token and maps its raw JSON reply into an AliChargeResult,
 * delivered as a Single.
 */
package com.dordeno.plugin.payclient.alipay;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dordeno.plugin.net.PayNetHolder;

import io.reactivex.Single;
import io.reactivex.functions.Function;

class AliPayProxy {

    static Single<AliChargeResult> createCharge(ChargeParam param) {
        return PayNetHolder.getService()
                .createChargeToken(param)
                .map(new Function<JsonElement, AliChargeResult>() {
                    @Override
                    public AliChargeResult apply(JsonElement s) throws Exception {
                        // A new Gson is built for each reply; fields missing from the JSON keep
                        // their defaults, 0 or null.
                        return new Gson().fromJson(s, AliChargeResult.class);
                    }
                });
    }

}
