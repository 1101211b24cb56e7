/*
 * Appraiser that answers validity from the purchase warehouse, returning true as soon as any
 * non-null record is valid.
 */
package com.dordeno.vivamini.iap.dispatch;

import android.text.TextUtils;

import com.dordeno.vivamini.iap.model.VipInfo;
import com.dordeno.jallarix.vivaiap.warehouse.Appraiser;
import com.dordeno.jallarix.vivaiap.warehouse.ProviderRes;

import java.util.List;

class PurchaseStatusChecker implements Appraiser<VipInfo> {
    @Override
    public boolean appraiseValid(ProviderRes<VipInfo> warehouse, String skuId) {
        // A null warehouse, a null or empty skuId, or an empty warehouse gives false.
        if (warehouse == null || TextUtils.isEmpty(skuId)) {
            return false;
        }

        if (warehouse.isEmpty()) {
            return false;
        }

        boolean hasSku = false;
        List<VipInfo> infos = warehouse.getAll();
        // Records are not filtered by skuId; null records are skipped and the first valid one ends
        // the scan.
        for (VipInfo info : infos) {
            if (info == null) {
                continue;
            }
            hasSku = info.isValid();
            if (hasSku) {
                break;
            }
        }
        return hasSku;
    }
}
