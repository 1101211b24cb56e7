/*
 * Base for a payment channel. Subclasses supply the purchase and SKU-detail requesters, the pay
 * client provider, the pay helper and the privilege mapping. The package-private getters here
 * create each of the first four lazily on first use and then reuse that one instance. A provider
 * that returns null is asked again on the next call, since only non-null results are kept. The
 * caches are plain fields with no locking.
 */
package com.dordeno.vivamini.iap.core;

import android.content.Context;

import com.dordeno.vivamini.iap.core.constants.PayChannelType;
import com.dordeno.vivamini.iap.entity.Purchase;
import com.dordeno.vivamini.iap.entity.SkuDetail;
import com.dordeno.jallarix.vivaiap.coffer.RequesterRes;
import com.dordeno.jallarix.vivaiap.payment.InformerPayResult;
import com.dordeno.jallarix.vivaiap.payment.PayClientProvider;

public abstract class ChannelHelper {
    /**
     * Each cache holds the one instance returned by its provide method, so the dispatcher and
     * callers keep working with the same requester or client across calls.
     */
    private RequesterRes<Purchase> cachedRequesterForPurchase;
    private RequesterRes<SkuDetail> cachedRequesterForSkuDetails;
    private PayClientProvider cachedPayClientProvider;
    private PayExtendHelper cachedPayExtendHelper;

    /**
     * =============================================================================================
     * =============================================================================================
     * =======================    Event For Initialization
     * =============================================================================================
     * =============================================================================================
     */

    /**
     * 当前方法会在进行模块初始化的时候被调用
     */
    protected abstract void init();

    /**
     * =============================================================================================
     * =============================================================================================
     * =======================    Define How IapProvider Works
     * =============================================================================================
     * =============================================================================================
     */
    protected abstract String toPrivilegePackageType(String goodsSkuId);

    protected abstract RequesterRes<Purchase> provideRequesterForPurchase();

    protected abstract RequesterRes<SkuDetail> provideRequesterForSkuDetails();

    protected abstract PayClientProvider providePayClientProvider();

    protected abstract PayExtendHelper providePayExtendHelper();

    RequesterRes<Purchase> getRequesterForPurchase() {
        if (cachedRequesterForPurchase != null) {
            return cachedRequesterForPurchase;
        }
        cachedRequesterForPurchase = provideRequesterForPurchase();
        return cachedRequesterForPurchase;
    }

    RequesterRes<SkuDetail> getRequesterForSkuDetails() {
        if (cachedRequesterForSkuDetails != null) {
            return cachedRequesterForSkuDetails;
        }
        cachedRequesterForSkuDetails = provideRequesterForSkuDetails();
        return cachedRequesterForSkuDetails;
    }

    PayClientProvider getPayClientProvider() {
        if (cachedPayClientProvider != null) {
            return cachedPayClientProvider;
        }
        cachedPayClientProvider = providePayClientProvider();
        return cachedPayClientProvider;
    }

    /**
     * Resolves the pay helper lazily, like the getters above. When providePayExtendHelper returns
     * null, the call returns without running any interceptor and without notifying
     * informerPayResult, so the caller gets no result callback at all.
     */
    void pay(Context context, @PayChannelType String payType, String skuId,
            InformerPayResult informerPayResult) {
        if (cachedPayExtendHelper == null) {
            cachedPayExtendHelper = providePayExtendHelper();
        }
        if (cachedPayExtendHelper == null) {
            return;
        }
        cachedPayExtendHelper.pay(context, payType, skuId, informerPayResult);
    }
}
