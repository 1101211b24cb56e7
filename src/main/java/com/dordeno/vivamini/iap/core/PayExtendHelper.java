/*
 * Runs the registered interceptors before a payment and calls the subclass's doPayAction only when
 * none of them blocks it. Interceptors are keyed by key(), so adding one with an existing key
 * replaces it. The constructor registers NetworkInterceptor first, which lets a subclass swap it
 * out by adding another interceptor under network_status.
 */
package com.dordeno.vivamini.iap.core;

import android.content.Context;

import com.dordeno.vivamini.iap.core.constants.PayChannelType;
import com.dordeno.jallarix.vivaiap.payment.InformerPayResult;

import java.util.HashMap;
import java.util.Map;

public abstract class PayExtendHelper {

    private Map<String, PayInterceptor> interceptorMap;

    public PayExtendHelper() {
        this.interceptorMap = new HashMap<>();
        addInterceptor(new NetworkInterceptor());
    }

    protected void addInterceptor(PayInterceptor payInterceptor) {
        if (payInterceptor == null) {
            return;
        }
        interceptorMap.put(payInterceptor.key(), payInterceptor);
    }

    protected abstract void doPayAction(Context context, @PayChannelType String payType,
            String skuId,
            InformerPayResult informerPayResult);


    void pay(
            Context context,
            @PayChannelType String payType, String skuId, InformerPayResult informerPayResult) {
        if (interceptorMap != null && !interceptorMap.isEmpty()) {
            for (PayInterceptor interceptor : interceptorMap.values()) {
                if (interceptor == null) {
                    continue;
                }
                // A HashMap gives no fixed order, so the first interceptor that returns true ends
                // the payment silently: neither doPayAction nor informerPayResult is called.
                boolean intercept = interceptor.intercept(context);
                if (intercept) {
                    return;
                }
            }
        }
        doPayAction(context, payType, skuId, informerPayResult);
    }
}
