/*
 * Sends a charge request through whichever PayNetService PayNetHolder currently returns and turns
 * the JSON reply into an AliPayChargeResponse with Gson.
 */
package com.dordeno.plugin.payclient.alipay;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dordeno.plugin.net.PayNetHolder;

import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * Function：向服务端请求充值订单获取 token.
 */
class AliPayChargeFetcher {
    /**
     * Errors from the service, including the unregistered fallback's, pass through unchanged, and
     * a Gson parse failure becomes an error of the returned Single.
     */
    static Single<AliPayChargeResponse> requestCharge(ChargeParam chargeParam) {
        return PayNetHolder.getService()
                           .createChargeToken(chargeParam)
                           .map(new Function<JsonElement, AliPayChargeResponse>() {
                               @Override
                               public AliPayChargeResponse apply(JsonElement element) throws Exception {
                                   return parseResponse(element);
                               }

                               private AliPayChargeResponse parseResponse(JsonElement element) throws Exception {
                                   // JSON keys absent from the reply keep Java defaults, so a
                                   // reply without "code" parses as code 0, which AliPayClient
                                   // treats as success.
                                   return new Gson().fromJson(element, AliPayChargeResponse.class);
                               }
                           });
    }
}
