/*
 * Judges an inventory valid when at least one non-null purchase in it reports isValid. A null
 * inventory, an empty sku or an empty inventory gives false. The sku only gates the check and is
 * not compared with any purchase.
 */
package com.dordeno.vivamini.iap.core;

import android.text.TextUtils;

import com.dordeno.vivamini.iap.entity.Purchase;
import com.dordeno.jallarix.vivaiap.warehouse.Appraiser;
import com.dordeno.jallarix.vivaiap.warehouse.ProviderRes;

import java.util.List;

class DefaultAppraiser implements Appraiser<Purchase> {
    @Override
    public boolean appraiseValid(ProviderRes<Purchase> inventories, String sku) {
        if (inventories == null || TextUtils.isEmpty(sku)) {
            return false;
        }
        if (inventories.isEmpty()) {
            return false;
        }
        boolean isValid = false;
        List<Purchase> purchases = inventories.getAll();
        for (Purchase inventory : purchases) {
            if (inventory == null) {
                continue;
            }
            isValid = inventory.isValid();
            if (isValid) {
                break;
            }
        }
        return isValid;
    }
}
