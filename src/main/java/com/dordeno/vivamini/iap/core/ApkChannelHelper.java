/*
 * Static entry point that forwards initialization, privilege-type mapping, requester and
 * pay-client lookup, and payment to the ChannelHelper registered under the fixed key
 * apk_channel_domestic. Each call fetches that helper from ChannelHelperFactory, which caches it
 * after the first non-null result. The sub-listener from IapInitProvider must therefore be able to
 * provide a helper for that key before any method here runs; a null helper makes these calls throw
 * NullPointerException.
 */
package com.dordeno.vivamini.iap.core;

import android.content.Context;

import com.dordeno.vivamini.iap.core.constants.PayChannelType;
import com.dordeno.vivamini.iap.core.constants.PrivilegesRelations;
import com.dordeno.vivamini.iap.entity.Purchase;
import com.dordeno.vivamini.iap.entity.SkuDetail;
import com.dordeno.jallarix.vivaiap.coffer.RequesterRes;
import com.dordeno.jallarix.vivaiap.payment.InformerPayResult;
import com.dordeno.jallarix.vivaiap.payment.PayClientProvider;

/**
 * APK渠道助理，负责渠道层面的聚合
 */
public final class ApkChannelHelper {
    /**
     * 在内购使用前执行初始化工作
     */
    public static void init() {
        getChannelHelper().init();
    }

    @PrivilegesRelations.PrivilegePackageType
    public static String toPrivilegePackageType(String skuId) {
        return getChannelHelper().toPrivilegePackageType(skuId);
    }

    static RequesterRes<Purchase> getRequesterForPurchase() {
        return getChannelHelper().getRequesterForPurchase();
    }

    static RequesterRes<SkuDetail> getRequesterForSkuDetails() {
        return getChannelHelper().getRequesterForSkuDetails();
    }

    static PayClientProvider getPayClientProvider() {
        return getChannelHelper().getPayClientProvider();
    }

    static void pay(
            Context context,
            @PayChannelType String payType,
            String skuId,
            InformerPayResult informerPayResult) {
        getChannelHelper().pay(context, payType, skuId, informerPayResult);
    }

    private static ChannelHelper getChannelHelper() {
        return ChannelHelperFactory.provideChannelHelper("apk_channel_domestic");
    }
}
