package com.dordeno.vivamini.iap.dispatch;

import android.content.Context;

import com.dordeno.vivamini.iap.model.SkuInfo;
import com.dordeno.vivamini.iap.model.VipInfo;
import com.dordeno.jallarix.vivaiap.coffer.Coffer;
import com.dordeno.jallarix.vivaiap.payment.PayCallback;
import com.dordeno.jallarix.vivaiap.payment.PaymentClient;

public abstract class PaymentChannel {
    private PaymentGate gate;
    private Coffer<VipInfo> purchaseCoffer;
    private Coffer<SkuInfo> coinCoffer;
    private PaymentClient paymentClient;

    protected abstract void refresh();

    protected abstract Coffer<VipInfo> createPurchaseCoffer();

    protected abstract Coffer<SkuInfo> createCoinCoffer();

    protected abstract PaymentClient createPaymentClient();

    protected abstract PaymentGate createGate();

    /**
     * Created once and cached. A null from createPurchaseCoffer is returned and creation is
     * retried next call.
     */
    Coffer<VipInfo> getPurchaseCoffer() {
        if (purchaseCoffer != null) {
            return purchaseCoffer;
        }
        purchaseCoffer = createPurchaseCoffer();
        return purchaseCoffer;
    }

    Coffer<SkuInfo> getCoinCoffer() {
        if (coinCoffer != null) {
            return coinCoffer;
        }
        coinCoffer = createCoinCoffer();
        return coinCoffer;
    }

    PaymentClient getPaymentClient() {
        if (paymentClient != null) {
            return paymentClient;
        }
        paymentClient = createPaymentClient();
        return paymentClient;
    }

    void pay(Context context, String skuId, String transId, PayCallback callback) {
        // The gate is created lazily and kept. If createGate returns null, pay returns without
        // calling the callback.
        if (gate == null) gate = createGate();
        if (gate == null) return;
        gate.tryPay(context, skuId, transId, callback);
    }
}
