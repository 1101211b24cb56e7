package com.dordeno.vivamini.iap;

import android.content.Context;

import com.dordeno.vivamini.iap.model.SkuInfo;
import com.dordeno.vivamini.iap.model.VipInfo;
import com.dordeno.vivamini.iap.dispatch.PaymentDispatcher;
import com.dordeno.jallarix.vivaiap.dispatcher.BaseIapDispatcher;
import com.dordeno.jallarix.vivaiap.dispatcher.BaseIapManager;
import com.dordeno.jallarix.vivaiap.payment.PayCallback;

public class IapManager extends BaseIapManager<SkuInfo, VipInfo> {
    private IapManager() {

    }

    /**
     * The holder class is initialised on first call, so the JVM creates the instance once.
     */
    public static IapManager getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    protected BaseIapDispatcher<SkuInfo, VipInfo> provideDispatcher() {
        return PaymentDispatcher.getInstance();
    }

    /**
     * Payment goes straight to the dispatcher singleton, not through the base manager.
     */
    public void startPay(Context context, final String productId, String transID, PayCallback cb) {
        PaymentDispatcher.getInstance().pay(context, productId, transID, cb);
    }

    // Goods are loaded only when none are cached; purchases are always reloaded.
    public void refresh() {
        if (getGoodsWarehouse().isEmpty()) getLoader().loadGoods();
        getLoader().loadPurchases();
    }

    public boolean hasAnyPro() {
        // Any one of these three product ids counts as pro.
        return getPurchaseHelper().hasPurchase("package_pro_monthly")
                || getPurchaseHelper().hasPurchase("package_pro_yearly")
                || getPurchaseHelper().hasPurchase("package_all_privileges");
    }

    private static class SingletonHolder {
        private static IapManager instance = new IapManager();
    }
}
