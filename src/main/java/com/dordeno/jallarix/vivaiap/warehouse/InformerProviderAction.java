/*
 * Callback a store invokes after adding or removing an item, with an action code.
 */
package com.dordeno.jallarix.vivaiap.warehouse;

import com.dordeno.jallarix.vivaiap.base.entity.Res;

public interface InformerProviderAction<T extends Res> {

    public void onProviderAction(@WarehouseDispatcher.ProviderAction int action, T resItem);
}
