package com.dordeno.jallarix.vivaiap.coffer;

import com.dordeno.jallarix.vivaiap.base.entity.Res;

import java.util.List;

/**
 * Told of every goods and purchase request result, successful or not.
 */
public interface CofferReporter<T extends Res, R extends Res> {
    void onGoodsResult(ResponseNote responseNote, List<T> newGoodsList);

    void onPurchaseResult(ResponseNote responseNote, List<R> newInventories);
}
