/*
 * Domestic purchase gate that requires login through LoginInterceptor and starts payment through
 * IapManager with the user id. When a result arrives, it logs an event and, on success, grants
 * membership locally. It then forwards the result to the caller.
 */
package com.dordeno.vivamini.iap.biz;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.vivamini.iap.IapManager;
import com.dordeno.vivamini.iap.dispatch.PaymentGate;
import com.dordeno.vivamini.iap.model.SkuInfo;
import com.dordeno.vivamini.iap.model.VipInfo;
import com.dordeno.vivamini.iap.price.VipDays;
import com.dordeno.vivamini.iap.stats.EventTracker;
import com.dordeno.vivamini.router.user.UserInfo2;
import com.dordeno.vivamini.router.user.UserRouter;
import com.dordeno.jallarix.vivaiap.payment.PayParam;
import com.dordeno.jallarix.vivaiap.payment.PayResult;
import com.dordeno.jallarix.vivaiap.payment.InformerPayResult;

import java.util.Collections;

/**
 * 购买逻辑
 */
class PurchaseHandler extends PaymentGate {

    PurchaseHandler() {
        addCondition(new LoginInterceptor());
    }

    @Override
    protected void doPay(Context context, String channelCode, final String productId, final InformerPayResult payCallback) {
        UserInfo2 userInfo = UserRouter.getUserInfo();
        // Without user info, the callback gets a failed result at once and no payment starts.
        if (userInfo == null) {
            payCallback.onReceiveResult(new PayResult(false, productId, "No userInfo."));
            return;
        }
        PayParam payParam = new PayParam.Builder(channelCode, productId)
                .setUserId(String.valueOf(userInfo.uid))
                .build();
        IapManager.getInstance().pay(context, payParam, payResult -> onPayResult(channelCode, productId, payCallback, payResult));
    }

    private void onPayResult(String channelCode, String productId, InformerPayResult payCallback, PayResult payResult) {
        EventTracker.trackEvent(resolveResultCode(payResult, channelCode), payResult.getResId());
        if (payResult.isSuccess()) {
            grantVip(productId);
        }
        // A null callback still gets the event logged and the membership granted.
        if (payCallback != null) {
            payCallback.onReceiveResult(payResult);
        }
    }

    // 0 成功，1 用户取消，-1 失败
    private int resolveResultCode(PayResult payResult, String channelCode) {
        // A null result counts as a failure.
        if (payResult == null) {
            return -1;
        }
        if (payResult.isSuccess()) {
            return 0;
        }
        boolean isCancel = false;
        // WeChat signals cancellation with code -2; other channels signal it with a message
        // containing user_cancelled.
        if ("pay_channel_wechat".equals(channelCode)) {
            isCancel = payResult.getCode() == -2;
        } else {
            isCancel = !TextUtils.isEmpty(payResult.getMessage()) && payResult.getMessage().contains("user_cancelled");
        }
        return isCancel ? 1 : -1;
    }

    private void grantVip(String productId) {
        // Products missing from the loaded goods grant nothing.
        SkuInfo skuInfo = IapManager.getInstance().getProviderGoods().get(productId);
        if (skuInfo == null) {
            return;
        }
        VipInfo vipInfo = new VipInfo("domestic_purchase_vip", true);
        VipInfo lastVipInfo = IapManager.getInstance().getProviderPurchase().get("domestic_purchase_vip");
        // A still-valid membership is extended from its current end time; otherwise the days count
        // from now. For example, a 30-day SKU on a membership ending at T gives T plus
        // 2,592,000,000 ms.
        if (lastVipInfo != null && lastVipInfo.isValid()) {
            vipInfo.setEndTime(addDays(lastVipInfo.getEndTime(), VipDays.parse(skuInfo.getTitle())));
        } else {
            vipInfo.setEndTime(addDays(System.currentTimeMillis(), VipDays.parse(skuInfo.getTitle())));
        }
        IapManager.getInstance().getProviderPurchase().add(Collections.singletonList(vipInfo));
    }

    private long addDays(long startMs, int days) {
        // The long constant widens days to long, so 30 days gives 2,592,000,000 ms with no int
        // overflow.
        return startMs + days * 86400000L;
    }
}//PurchaseHandler
