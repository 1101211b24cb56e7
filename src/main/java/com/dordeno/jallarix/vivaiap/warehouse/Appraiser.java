/*
 * Decides whether a goods id is valid, given the stored purchase records.
 */
package com.dordeno.jallarix.vivaiap.warehouse;

import com.dordeno.jallarix.vivaiap.base.entity.Res;

public interface Appraiser<T extends Res> {

    public boolean appraiseValid(ProviderRes<T> data, String goodsId);
}
