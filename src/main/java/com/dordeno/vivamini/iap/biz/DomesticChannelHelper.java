/*
 * Wires the domestic channel into the shared ChannelHelper base by returning new domestic objects
 * for purchase queries, product queries, payment clients and payment wrapping. Each factory call
 * builds a fresh object, and init does nothing.
 */
package com.dordeno.vivamini.iap.biz;

import com.dordeno.vivamini.iap.core.ChannelHelper;
import com.dordeno.vivamini.iap.core.PayExtendHelper;
import com.dordeno.vivamini.iap.entity.Purchase;
import com.dordeno.vivamini.iap.entity.SkuDetail;
import com.dordeno.jallarix.vivaiap.coffer.RequesterRes;
import com.dordeno.jallarix.vivaiap.payment.PayClientProvider;

public class DomesticChannelHelper extends ChannelHelper {
    @Override
    protected void init() {
    }

    @Override
    protected RequesterRes<Purchase> provideRequesterForPurchase() {
        return new RequesterPurchaseForDomestic();
    }

    @Override
    protected RequesterRes<SkuDetail> provideRequesterForSkuDetails() {
        return new RequesterSkuDetailForDomestic();
    }

    @Override
    protected PayClientProvider providePayClientProvider() {
        return new PayClientProviderDomestic();
    }

    @Override
    protected PayExtendHelper providePayExtendHelper() {
        return new DomesticPayExtendHelper();
    }

    /**
     * Every sku maps to the same package type, so the argument is never read.
     */
    @Override
    protected String toPrivilegePackageType(String sku) {
        return "package_all_privileges";
    }
}
