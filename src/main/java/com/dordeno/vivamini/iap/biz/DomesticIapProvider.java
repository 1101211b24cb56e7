/*
 * Assembles the domestic payment channel from four parts: a membership status loader, a SKU list
 * loader, a factory that builds pay clients per channel code, and a purchase gate that checks
 * login before paying.
 */
package com.dordeno.vivamini.iap.biz;

import com.dordeno.vivamini.iap.dispatch.PaymentChannel;
import com.dordeno.vivamini.iap.dispatch.PaymentGate;
import com.dordeno.vivamini.iap.model.SkuInfo;
import com.dordeno.vivamini.iap.model.VipInfo;
import com.dordeno.jallarix.vivaiap.coffer.RequesterRes;
import com.dordeno.jallarix.vivaiap.payment.PayClientProvider;

/**
 * 国内支付逻辑
 */
public class DomesticIapProvider extends PaymentChannel {

    @Override
    protected RequesterRes<VipInfo> createPurchaseCoffer() {
        return new VipQueryLoader();
    }

    @Override
    protected RequesterRes<SkuInfo> createCoinCoffer() {
        return new SkuQueryLoader();
    }

    @Override
    protected PayClientProvider createPaymentClient() {
        return new PaymentClientFactory();
    }

    @Override
    protected PaymentGate createGate() {
        return new PurchaseHandler();
    }

    /**
     * Refreshing needs no channel-specific work here, so the body is empty.
     */
    @Override
    protected void refresh() {
    }
}
