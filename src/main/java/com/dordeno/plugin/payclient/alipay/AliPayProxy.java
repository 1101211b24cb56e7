package com.dordeno.plugin.payclient.alipay;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dordeno.plugin.net.c_2;

import io.b.d.g;
import io.b.t;

class AliPayProxy {

    /**
     * Fields missing from the JSON keep their Java defaults, so a reply without code reads as code
     * 0, which counts as success.
     */
    static t<AliChargeResult> createCharge(ChargeParam param) {
        return c_2.a()
                .createChargeToken(param)
                .c(new g<JsonElement, AliChargeResult>() {
                    @Override
                    public AliChargeResult apply(JsonElement s) throws Exception {
                        return new Gson().fromJson(s, AliChargeResult.class);
                    }
                });
    }

}
