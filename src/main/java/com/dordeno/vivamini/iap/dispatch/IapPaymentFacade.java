/*
 * Static facade that forwards every payment operation to the domestic channel, resolved through
 * PaymentChannelRegistry on each call. The package-private accessors feed PaymentDispatcher's
 * requesters and pay client, while refresh is public for IapProviderHolder.
 */
package com.dordeno.vivamini.iap.dispatch;

import android.content.Context;

import com.dordeno.vivamini.iap.model.SkuInfo;
import com.dordeno.vivamini.iap.model.VipInfo;
import com.dordeno.jallarix.vivaiap.coffer.RequesterRes;
import com.dordeno.jallarix.vivaiap.payment.InformerPayResult;
import com.dordeno.jallarix.vivaiap.payment.PayClientProvider;

public final class IapPaymentFacade {
    public static void refresh() {
        getDomesticChannel().refresh();
    }

    static RequesterRes<VipInfo> getPurchaseCoffer() {
        return getDomesticChannel().getPurchaseCoffer();
    }

    static RequesterRes<SkuInfo> getCoinCoffer() {
        return getDomesticChannel().getCoinCoffer();
    }

    static PayClientProvider getPaymentClient() {
        return getDomesticChannel().getPaymentClient();
    }

    static void pay(Context context, String skuId, String transId, InformerPayResult callback) {
        getDomesticChannel().pay(context, skuId, transId, callback);
    }

    /**
     * Callers need an installed provider that returns a domestic channel; otherwise these calls
     * fail with NullPointerException.
     */
    private static PaymentChannel getDomesticChannel() {
        return PaymentChannelRegistry.getChannel(PaymentChannelRegistry.DOMESTIC_CHANNEL);
    }
}
