package com.dordeno.vivamini.app;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dordeno.vivamini.router.coinactivity.CoinActivityService;

@Route(path = "/AppRouter/coinActivity")
public class CoinActivityImpl implements CoinActivityService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void shareSuccess(String activityId) {
        CoinActivityHelper.Companion.getInstance().submitCoinActivity(activityId);
    }

    @Override
    public String getCoinActivityId(String productId) {
        // Returns whatever findCoinActivityId yields for the product, including no match.
        return CoinActivityHelper.Companion.getInstance().findCoinActivityId(productId);
    }

    @Override
    public void addCoinActivity(String activityId, String productId) {
        CoinActivityHelper.Companion.getInstance().bindTemplateProduct(activityId, productId);
    }
}
