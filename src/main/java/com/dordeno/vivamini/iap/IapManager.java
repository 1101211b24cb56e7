/*
 * Singleton IAP dispatcher that plugs the shared PaymentDispatcher in as its provider and adds
 * app-level entry points for paying, refreshing and checking pro status. Payment goes straight to
 * the dispatcher, which routes it through the domestic channel's gate. Pro status is answered by
 * the base class's appraiser against the purchase warehouse.
 */
package com.dordeno.vivamini.iap;

import android.content.Context;

import com.dordeno.vivamini.iap.model.SkuInfo;
import com.dordeno.vivamini.iap.model.VipInfo;
import com.dordeno.vivamini.iap.dispatch.PaymentDispatcher;
import com.dordeno.jallarix.vivaiap.dispatcher.IapDispatcher;
import com.dordeno.jallarix.vivaiap.dispatcher.IapProvider;
import com.dordeno.jallarix.vivaiap.payment.InformerPayResult;

public class IapManager extends IapDispatcher<SkuInfo, VipInfo> {
    private IapManager() {

    }

    /**
     * Holder-class idiom: the instance is built on the first call, under the JVM's
     * class-initialisation lock.
     */
    public static IapManager getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    protected IapProvider<SkuInfo, VipInfo> getIapProvider() {
        return PaymentDispatcher.getInstance();
    }

    public void startPay(Context context, final String productId, String transID, InformerPayResult cb) {
        PaymentDispatcher.getInstance().pay(context, productId, transID, cb);
    }

    // Goods are loaded only when none are cached; purchases are always reloaded.
    public void refresh() {
        if (getProviderGoods().isEmpty()) getCofferMessage().informUpdateGoods();
        getCofferMessage().informUpdatePurchase();
    }

    /**
     * True when the appraiser accepts any of the monthly, yearly or all-privileges package ids;
     * evaluation stops at the first accepted id.
     */
    public boolean hasAnyPro() {
        return getAppraiser().appraiseValid("package_pro_monthly")
                || getAppraiser().appraiseValid("package_pro_yearly")
                || getAppraiser().appraiseValid("package_all_privileges");
    }

    private static class SingletonHolder {
        private static IapManager instance = new IapManager();
    }
}
