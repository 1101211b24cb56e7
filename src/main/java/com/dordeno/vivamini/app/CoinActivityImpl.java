/*
 * Router-facing coin activity service that forwards each call to the CoinActivityHelper singleton.
 * It records which activity a template product belongs to, looks that activity up again, and
 * claims it after a share succeeds.
 */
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
        CoinActivityHelper.Companion.getInstance().claimCoinActivity(activityId);
    }

    @Override
    public String getCoinActivityId(String productId) {
        return CoinActivityHelper.Companion.getInstance().findActivityIdByTemplate(productId);
    }

    @Override
    public void addCoinActivity(String productId, String activityId) {
        // The helper takes the activity id first, then the product id.
        CoinActivityHelper.Companion.getInstance().saveActivityRecord(activityId, productId);
    }
}
