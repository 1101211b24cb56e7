/*
 * Singleton IAP provider that plugs the domestic channel's requesters and pay client into the
 * provider base and turns its callbacks into IapObserverHub broadcasts. Goods and purchase
 * reloads, pay results and purchase results reach listeners, while goods results and per-item
 * updates are dropped. IapManager uses it as its provider and calls pay, which goes on to
 * IapPaymentFacade.
 */
package com.dordeno.vivamini.iap.dispatch;

import android.content.Context;

import com.dordeno.vivamini.iap.IapObserverHub;
import com.dordeno.vivamini.iap.model.SkuInfo;
import com.dordeno.vivamini.iap.model.VipInfo;
import com.dordeno.jallarix.vivaiap.base.entity.Res;
import com.dordeno.jallarix.vivaiap.coffer.CofferReporter;
import com.dordeno.jallarix.vivaiap.coffer.RequesterRes;
import com.dordeno.jallarix.vivaiap.coffer.ResponseNote;
import com.dordeno.jallarix.vivaiap.dispatcher.IapProvider;
import com.dordeno.jallarix.vivaiap.payment.InformerPayResult;
import com.dordeno.jallarix.vivaiap.payment.PayClientProvider;
import com.dordeno.jallarix.vivaiap.payment.PayResult;
import com.dordeno.jallarix.vivaiap.payment.PaymentReporter;
import com.dordeno.jallarix.vivaiap.warehouse.Appraiser;
import com.dordeno.jallarix.vivaiap.warehouse.WarehouseReporter;

import java.util.List;

public class PaymentDispatcher extends IapProvider<SkuInfo, VipInfo> {
    private PaymentDispatcher() {

    }

    public static PaymentDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    protected Appraiser<VipInfo> getAppraiser() {
        // A fresh checker per call; it keeps no state, so instances are interchangeable.
        return new PurchaseStatusChecker();
    }

    @Override
    protected WarehouseReporter getWarehouseReporter() {
        // Goods reload maps to notifyRefresh and purchase reload to notifyReset, which call the
        // listeners' onCancel and onStart respectively.
        return new WarehouseReporter() {
            @Override
            public void onGoodsReload() {
                IapObserverHub.notifyRefresh();
            }

            @Override
            public void onPurchaseReload() {
                IapObserverHub.notifyReset();
            }

            // Individual goods and purchase updates are ignored.
            @Override
            public void onGoodsUpdate(int action, Res goods) {

            }

            @Override
            public void onPurchaseUpdate(int action, Res purchase) {

            }
        };
    }

    @Override
    protected RequesterRes<SkuInfo> getRequesterGoods() {
        // Goods come from the channel's coin coffer.
        return IapPaymentFacade.getCoinCoffer();
    }

    @Override
    protected RequesterRes<VipInfo> getRequesterPurchase() {
        return IapPaymentFacade.getPurchaseCoffer();
    }

    @Override
    protected PayClientProvider getPayClientProvider() {
        return IapPaymentFacade.getPaymentClient();
    }

    @Override
    protected PaymentReporter getPaymentReporter() {
        // Each pay result is forwarded with its resource id passed as the SKU id.
        return result -> dispatchPayResult(result);
    }

    private static void dispatchPayResult(PayResult result) {
        IapObserverHub.notifyPayResult(result.getCode(), result.isSuccess(), result.getResId(), result.getMessage());
    }

    @Override
    protected CofferReporter<SkuInfo, VipInfo> getCofferReporter() {
        return new CofferReporter<SkuInfo, VipInfo>() {
            @Override
            public void onPurchaseResult(ResponseNote purchaseHolder, List<VipInfo> orders) {
                // Only the response note is broadcast; the purchase list is not passed on.
                IapObserverHub.notifyPurchase(purchaseHolder);
            }

            // Goods results produce no broadcast.
            @Override
            public void onGoodsResult(ResponseNote purchaseHolder, List<SkuInfo> orders) {

            }
        };
    }

    /**
     * Goes through the channel's gate, so the payment may be dropped without a callback when a
     * condition blocks it or no gate exists.
     */
    public void pay(Context context, String skuId, String transId, InformerPayResult cb) {
        IapPaymentFacade.pay(context, skuId, transId, cb);
    }

    private static class SingletonHolder {
        private static PaymentDispatcher instance = new PaymentDispatcher();
    }
}
