/*
 * Process-wide singleton that callers use for in-app purchases, built on IapDispatcher with the
 * singleton IapServiceProvider as its provider. pay hands straight to that provider, while
 * restoreProInfo, isProUser and getPurchaseSize work through the dispatcher's stored goods,
 * purchases and appraiser.
 */
package com.dordeno.vivamini.iap;

import android.content.Context;

import com.dordeno.vivamini.iap.core.IapServiceProvider;
import com.dordeno.vivamini.iap.core.constants.PayChannelType;
import com.dordeno.vivamini.iap.entity.Purchase;
import com.dordeno.vivamini.iap.entity.SkuDetail;
import com.dordeno.jallarix.common.LogUtils;
import com.dordeno.jallarix.vivaiap.dispatcher.IapDispatcher;
import com.dordeno.jallarix.vivaiap.dispatcher.IapProvider;
import com.dordeno.jallarix.vivaiap.payment.InformerPayResult;

/**
 * description :外部调用类
 */
public class IapService extends IapDispatcher<SkuDetail, Purchase> {

    /**
     * The instance is created when Holder is first loaded, on the first getInstance call, and
     * class loading makes that creation happen once across threads.
     */
    private static class Holder {
        private static IapService INSTANCE = new IapService();
    }

    private IapService() {

    }

    @Override
    protected IapProvider<SkuDetail, Purchase> getIapProvider() {
        // Supplies the dispatcher with the shared provider instance, not a new one per call.
        return IapServiceProvider.getInstance();
    }

    public static IapService getInstance() {
        return Holder.INSTANCE;
    }

    /********************************对外接口********************************/

    public void pay(Context activity, @PayChannelType String payChannelType, String skuId, InformerPayResult result) {
        IapServiceProvider.getInstance().pay(activity, payChannelType, skuId, result);
    }

    public void restoreProInfo() {
        // Goods are requested again only when none are held, while purchases are requested every
        // time.
        if (getProviderGoods().isEmpty()) {
            getCofferMessage().informUpdateGoods();
        }
        getCofferMessage().informUpdatePurchase();
    }

    public boolean isProUser() {
        LogUtils.e("purchase", getInstance().getProviderPurchase().getAll().toString());
        // A user counts as pro if the appraiser finds any one of the three package ids valid.
        return getAppraiser().appraiseValid("package_pro_monthly")
                || getAppraiser().appraiseValid("package_pro_yearly")
                || getAppraiser().appraiseValid("package_all_privileges");
    }

    public String getPurchaseSize() {
        // Number of stored purchases, returned as a decimal string.
        return getInstance().getProviderPurchase().getAll().size() + "";
    }

}
