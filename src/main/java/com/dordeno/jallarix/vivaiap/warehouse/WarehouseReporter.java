/*
 * Receives goods and purchase events: per-item updates carry an action code, and reloads signal
 * that a whole store was replaced.
 */
package com.dordeno.jallarix.vivaiap.warehouse;

import com.dordeno.jallarix.vivaiap.base.entity.Res;

public interface WarehouseReporter {

    public void onGoodsUpdate(int action, Res goods);

    public void onGoodsReload();

    public void onPurchaseUpdate(int action, Res purchase);

    public void onPurchaseReload();
}
