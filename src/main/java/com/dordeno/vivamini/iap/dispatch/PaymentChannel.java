/*
 * Base for a payment backend that creates its purchase requester, coin requester, pay client and
 * gate on first use and caches them per channel instance. Subclasses supply the factories and
 * refresh; pay runs through the gate's condition checks before anything is charged.
 */
package com.dordeno.vivamini.iap.dispatch;

import android.content.Context;

import com.dordeno.vivamini.iap.model.SkuInfo;
import com.dordeno.vivamini.iap.model.VipInfo;
import com.dordeno.jallarix.vivaiap.coffer.RequesterRes;
import com.dordeno.jallarix.vivaiap.payment.InformerPayResult;
import com.dordeno.jallarix.vivaiap.payment.PayClientProvider;

public abstract class PaymentChannel {
    private PaymentGate gate;
    private RequesterRes<VipInfo> purchaseCoffer;
    private RequesterRes<SkuInfo> coinCoffer;
    private PayClientProvider paymentClient;

    protected abstract void refresh();

    protected abstract RequesterRes<VipInfo> createPurchaseCoffer();

    protected abstract RequesterRes<SkuInfo> createCoinCoffer();

    protected abstract PayClientProvider createPaymentClient();

    protected abstract PaymentGate createGate();

    /**
     * A factory that returns null is not cached, so the next call tries to create it again; the
     * other lazy getters work the same way.
     */
    RequesterRes<VipInfo> getPurchaseCoffer() {
        if (purchaseCoffer != null) {
            return purchaseCoffer;
        }
        purchaseCoffer = createPurchaseCoffer();
        return purchaseCoffer;
    }

    RequesterRes<SkuInfo> getCoinCoffer() {
        if (coinCoffer != null) {
            return coinCoffer;
        }
        coinCoffer = createCoinCoffer();
        return coinCoffer;
    }

    PayClientProvider getPaymentClient() {
        if (paymentClient != null) {
            return paymentClient;
        }
        paymentClient = createPaymentClient();
        return paymentClient;
    }

    void pay(Context context, String skuId, String transId, InformerPayResult callback) {
        if (gate == null) gate = createGate();
        // With no gate the payment is dropped silently and the callback is never invoked.
        if (gate == null) return;
        gate.tryPay(context, skuId, transId, callback);
    }
}
