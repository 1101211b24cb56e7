/*
 * Runs a domestic payment for the logged-in user through IapService and logs the outcome. On
 * success, it writes a local VIP purchase whose end time is pushed forward by the product's
 * subscription days. The constructor adds a LoginInterceptor to the base helper before any payment
 * runs. In doPayAction's callback, the event is recorded, the local purchase is updated, and then
 * the result is forwarded.
 */
package com.dordeno.vivamini.iap.biz;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.vivamini.iap.IapConstants;
import com.dordeno.vivamini.iap.IapService;
import com.dordeno.vivamini.iap.core.PayExtendHelper;
import com.dordeno.vivamini.iap.entity.Purchase;
import com.dordeno.vivamini.iap.entity.SkuDetail;
import com.dordeno.vivamini.iap.event.IapEventLogUtils;
import com.dordeno.vivamini.iap.utils.ISO8601Utils;
import com.dordeno.vivamini.router.user.UserInfo;
import com.dordeno.vivamini.router.user.UserManager;
import com.dordeno.jallarix.vivaiap.payment.InformerPayResult;
import com.dordeno.jallarix.vivaiap.payment.PayParam;
import com.dordeno.jallarix.vivaiap.payment.PayResult;

import java.util.Collections;

/**
 * Description: 调起结果的转换器。
 */
class DomesticPayExtendHelper extends PayExtendHelper {

    DomesticPayExtendHelper() {
        addInterceptor(new LoginInterceptor());
    }

    /**
     * 实际的执行做事件。
     *
     * @param context         上下文
     * @param channelName     购买渠道
     * @param id              商品id
     * @param informerPayResult 订单提交的回调接口
     */
    @Override
    protected void doPayAction(Context context, String channelName, String id, final InformerPayResult informerPayResult) {

        // Without user info, the payment is not started and the informer gets a failed result at
        // once.
        UserInfo data = UserManager.getUserInfo();
        if (data == null) {
            informerPayResult.onReceiveResult(new PayResult(false, id, "No userInfo."));
            return;
        }
        // The user id comes from the current user info, and refresh is turned off.
        PayParam payParam = new PayParam.Builder(channelName, id)
                .setUserId(String.valueOf(data.userId))
                .setRefresh(false)
                .build();
        IapService.getInstance().pay(context, payParam, new InformerPayResult() {
            @Override
            public void onReceiveResult(PayResult result) {
                // Logging happens before the local purchase update and before the caller is told,
                // so on success the caller sees the store already updated.
                IapEventLogUtils.recordPurchaseResult(getPayResultCode(result, channelName), result.getResId());
                if (result.isSuccess()) {
                    tempFaker(id);
                }
                if (informerPayResult != null) {
                    informerPayResult.onReceiveResult(result);
                }
            }
        });
    }

    /**
     * 获取付款结果的编码。
     * 0成功、1取消、-1失败
     *
     * @param payResult   付款结果
     * @param payChannels 付款通道
     * @return 编码
     */
    private int getPayResultCode(PayResult payResult, String payChannels) {
        if (payResult == null) {
            return -1;
        }

        if (payResult.isSuccess()) {
            return 0;
        }
        boolean exceptionOfCancellation;
        // WeChat signals cancellation by code -2; other channels signal it by a message containing
        // user_cancelled.
        if ("pay_channel_wechat".equals(payChannels)) {
            exceptionOfCancellation = payResult.getCode() == -2;
        } else {
            exceptionOfCancellation = !TextUtils.isEmpty(payResult.getMessage()) && payResult.getMessage().contains("user_cancelled");
        }
        return exceptionOfCancellation ? 1 : -1;
    }

    /**
     * 支付成功后在本地写入会员购买信息，按商品的订阅天数顺延到期时间。
     *
     * @param id id
     */
    private void tempFaker(String id) {
        // Without a known product there is no period to add, so nothing is written.
        SkuDetail skuDetail = IapService.getInstance().getProviderGoods().get(id);
        if (skuDetail == null) {
            return;
        }
        Purchase purchase = new Purchase(IapConstants.DOMESTIC_PURCHASE_VIP, true);
        IapService.getInstance().getProviderGoods().get(id);
        final Purchase local = IapService.getInstance().getProviderPurchase().get(IapConstants.DOMESTIC_PURCHASE_VIP);

        // A still-valid local purchase is extended from its own end time, so buying twice stacks
        // the days; otherwise the period starts now.
        if (local != null && local.isValid()) {
            purchase.setEndTimestamp(getNextEndTimestamp(local.getEndTimestamp(), ISO8601Utils.getDays(skuDetail.getSubscriptionPeriod())));
        } else {
            purchase.setEndTimestamp(getNextEndTimestamp(System.currentTimeMillis(), ISO8601Utils.getDays(skuDetail.getSubscriptionPeriod())));
        }
        IapService.getInstance().getProviderPurchase().add(Collections.singletonList(purchase));
    }

    private long getNextEndTimestamp(long startTime, int vipDays) {
        // Days are converted to milliseconds; for example, 30 days adds 30 * 24 * 3600000 =
        // 2592000000 ms to startTime.
        long endTime = startTime + (vipDays) * 24 * 3600000L;
        return endTime;
    }

    private static final long FAKE_TIMESTAMP_ONE_DAY = 24L * 3600L * 1000L;
}
