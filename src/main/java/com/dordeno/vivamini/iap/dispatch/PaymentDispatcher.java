package com.dordeno.vivamini.iap.dispatch;

import android.content.Context;

import com.dordeno.vivamini.iap.IapObserverHub;
import com.dordeno.vivamini.iap.model.SkuInfo;
import com.dordeno.vivamini.iap.model.VipInfo;
import com.dordeno.jallarix.vivaiap.base.model.IapStage;
import com.dordeno.jallarix.vivaiap.coffer.Coffer;
import com.dordeno.jallarix.vivaiap.coffer.CofferListener;
import com.dordeno.jallarix.vivaiap.coffer.QueryResult;
import com.dordeno.jallarix.vivaiap.dispatcher.BaseIapDispatcher;
import com.dordeno.jallarix.vivaiap.payment.PayCallback;
import com.dordeno.jallarix.vivaiap.payment.PayResult;
import com.dordeno.jallarix.vivaiap.payment.PayResultListener;
import com.dordeno.jallarix.vivaiap.payment.PaymentClient;
import com.dordeno.jallarix.vivaiap.warehouse.PurchaseChecker;
import com.dordeno.jallarix.vivaiap.warehouse.WarehouseListener;

import java.util.List;

public class PaymentDispatcher extends BaseIapDispatcher<SkuInfo, VipInfo> {
    private PaymentDispatcher() {

    }

    public static PaymentDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A new checker is created on each call.
     */
    @Override
    protected PurchaseChecker<VipInfo> providePurchaseChecker() {
        return new PurchaseStatusChecker();
    }

    @Override
    protected WarehouseListener provideWarehouseListener() {
        return new WarehouseListener() {
            @Override
            public void onRefresh() {
                IapObserverHub.notifyRefresh();
            }

            @Override
            public void onReset() {
                IapObserverHub.notifyReset();
            }

            @Override
            public void onStageChanged(int type, IapStage stage) {

            }
        };
    }

    /**
     * The goods coffer is the channel's coin coffer, looked up through the installed provider.
     */
    @Override
    protected Coffer<SkuInfo> provideGoodsCoffer() {
        return IapPaymentFacade.getCoinCoffer();
    }

    @Override
    protected Coffer<VipInfo> providePurchaseCoffer() {
        return IapPaymentFacade.getPurchaseCoffer();
    }

    @Override
    protected PaymentClient providePaymentClient() {
        return IapPaymentFacade.getPaymentClient();
    }

    @Override
    protected PayResultListener providePayResultListener() {
        // Pay results reach every IapObserverHub listener, not only the caller's PayCallback.
        return result -> dispatchPayResult(result);
    }

    private static void dispatchPayResult(PayResult result) {
        IapObserverHub.notifyPayResult(result.getCode(), result.isSuccess(), result.getSkuId(), result.getMessage());
    }

    @Override
    protected CofferListener<SkuInfo, VipInfo> provideCofferListener() {
        return new CofferListener<SkuInfo, VipInfo>() {
            @Override
            public void onPurchaseLoaded(QueryResult purchaseHolder, List<VipInfo> orders) {
                IapObserverHub.notifyPurchase(purchaseHolder);
            }

            // Goods loads are not forwarded to listeners, and neither are stage changes.
            @Override
            public void onGoodsLoaded(QueryResult purchaseHolder, List<SkuInfo> orders) {

            }
        };
    }

    public void pay(Context context, String skuId, String transId, PayCallback cb) {
        IapPaymentFacade.pay(context, skuId, transId, cb);
    }

    private static class SingletonHolder {
        private static PaymentDispatcher instance = new PaymentDispatcher();
    }
}
