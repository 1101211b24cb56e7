/*
 * Process-wide IapProvider for SKU details and purchases that wires the dispatcher to this module.
 * Requesters and the pay client come from ApkChannelHelper, and reload, purchase-request and
 * payment events are forwarded to static BaseOnIapListener methods. Goods and purchase update
 * events, and goods results, are received but ignored. Payments started through pay go to
 * ApkChannelHelper.pay and on to the domestic channel helper.
 */
package com.dordeno.vivamini.iap.core;

import android.content.Context;

import com.dordeno.vivamini.iap.BaseOnIapListener;
import com.dordeno.vivamini.iap.core.constants.PayChannelType;
import com.dordeno.vivamini.iap.entity.Purchase;
import com.dordeno.vivamini.iap.entity.SkuDetail;
import com.dordeno.jallarix.vivaiap.base.entity.Res;
import com.dordeno.jallarix.vivaiap.coffer.CofferReporter;
import com.dordeno.jallarix.vivaiap.coffer.RequesterRes;
import com.dordeno.jallarix.vivaiap.coffer.ResponseNote;
import com.dordeno.jallarix.vivaiap.dispatcher.IapProvider;
import com.dordeno.jallarix.vivaiap.payment.InformerPayResult;
import com.dordeno.jallarix.vivaiap.payment.PayClientProvider;
import com.dordeno.jallarix.vivaiap.payment.PaymentReporter;
import com.dordeno.jallarix.vivaiap.warehouse.Appraiser;
import com.dordeno.jallarix.vivaiap.warehouse.WarehouseReporter;

import java.util.List;

public class IapServiceProvider extends IapProvider<SkuDetail, Purchase> {

    private IapServiceProvider() {

    }

    /**
     * The holder class is loaded on the first getInstance call, so the JVM creates the single
     * instance lazily and exactly once, even under concurrent calls.
     */
    private static class Holder {
        private static IapServiceProvider INSTANCE = new IapServiceProvider();
    }

    public static IapServiceProvider getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected Appraiser<Purchase> getAppraiser() {
        // A new appraiser is returned on each call. It keeps no state, so recreating it gives the
        // same answers.
        return new DefaultAppraiser();
    }

    @Override
    protected WarehouseReporter getWarehouseReporter() {
        return new WarehouseReporter() {
            @Override
            public void onGoodsReload() {
                BaseOnIapListener.onSkuReload();
            }

            @Override
            public void onGoodsUpdate(int state, Res res) {
            }

            @Override
            public void onPurchaseReload() {
                BaseOnIapListener.onPurchaseReload();
            }

            @Override
            public void onPurchaseUpdate(int state, Res res) {
            }
        };
    }

    @Override
    protected RequesterRes<SkuDetail> getRequesterGoods() {
        return ApkChannelHelper.getRequesterForSkuDetails();
    }

    @Override
    protected RequesterRes<Purchase> getRequesterPurchase() {
        return ApkChannelHelper.getRequesterForPurchase();
    }

    @Override
    protected PayClientProvider getPayClientProvider() {
        return ApkChannelHelper.getPayClientProvider();
    }

    @Override
    protected PaymentReporter getPaymentReporter() {
        // Flattens the pay result into its code, success flag, message and resource id for the
        // listener.
        return payResult -> BaseOnIapListener.onPayResult(payResult.getCode(),
                payResult.isSuccess(),
                payResult.getMessage(),
                payResult.getResId());
    }

    @Override
    protected CofferReporter<SkuDetail, Purchase> getCofferReporter() {
        return new CofferReporter<SkuDetail, Purchase>() {
            @Override
            public void onPurchaseResult(ResponseNote responseNote,
                    List<Purchase> newInventories) {
                // Only the response note is forwarded. newInventories is dropped here, so
                // listeners learn the outcome but not the purchase list.
                BaseOnIapListener.onPurchaseRequester(responseNote);
            }

            @Override
            public void onGoodsResult(ResponseNote responseNote, List<SkuDetail> newGoodsList) {

            }
        };
    }

    public void pay(
            Context context,
            @PayChannelType String payType,
            String payResId,
            InformerPayResult informerPayResult) {
        ApkChannelHelper.pay(context, payType, payResId, informerPayResult);
    }
}
