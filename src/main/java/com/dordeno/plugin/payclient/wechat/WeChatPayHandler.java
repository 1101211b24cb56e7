/*
 * Runs a WeChat payment for a PayParam. It validates the input, asks the pay server for a charge
 * through PayNetHolder, and parses the JSON into a ChargeResult. If the charge is complete, it
 * registers a local broadcast receiver and sends a PayReq to WeChat. WeChatPayActivity later
 * broadcasts the outcome, which ResultReceiver turns into a PayResult tagged with the commodity id
 * and the server order id. Failures at validation, at the network call or in the charge check are
 * reported through notifyResult instead, and the per-payment fields are overwritten by each new
 * pay call.
 */
package com.dordeno.plugin.payclient.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dordeno.plugin.net.PayNetHolder;
import com.dordeno.jallarix.vivaiap.payment.BasePayClient;
import com.dordeno.jallarix.vivaiap.payment.PayParam;
import com.dordeno.jallarix.vivaiap.payment.PayResult;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;

public class WeChatPayHandler extends BasePayClient {
    /**
     * Used only when the manifest lacks WX_PAY_APP_ID.
     */
    private final String defaultAppId;
    /**
     * Commodity id and server order id of the payment in progress; both are set just before the
     * PayReq is sent and read when the result broadcast arrives.
     */
    private String payTag;
    private String orderId;
    /**
     * The receiver registered for the current payment, replaced on each successful charge.
     */
    private BroadcastReceiver receiver;

    public WeChatPayHandler(String channel, String defaultAppId) {
        super(channel);
        this.defaultAppId = defaultAppId;
    }

    @Override
    protected void pay(final Activity activity, final PayParam payParam) {
        // Both user id and commodity id must be non-empty; otherwise the failure is reported at
        // once with code -1.
        if (!isPayParamValid(payParam)) {
            notifyResult(activity.getApplicationContext(), false, -1, "PayParam check failed");
            return;
        }

        // Without the WeChat SDK there is nothing to call
        if (!WeChatSdkChecker.isSdkAvailable()) {
            return;
        }

        // Cleared so that a result from this attempt cannot carry ids left over from an earlier
        // one.
        orderId = null;
        payTag = null;

        // The app id is taken from the manifest meta-data first, then from the constructor
        // default, then from a placeholder.
        String appId = WeChatAppIdReader.getAppId(activity);
        if (TextUtils.isEmpty(appId)) {
            if (!TextUtils.isEmpty(defaultAppId)) {
                appId = defaultAppId;
            } else {
                appId = "YOUR_WECHAT_APP_ID";
            }
        }

        final String finalAppId = appId;
        final IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), finalAppId);
        // The server call; map turns its JSON into a ChargeResult before the observer sees it, and
        // a parse exception reaches onError.
        PayNetHolder.getService().createChargeToken(buildChargeRequest(payParam))
                .map(new Function<JsonElement, ChargeResult>() {
                    @Override
                    public ChargeResult apply(JsonElement jsonElement) throws Exception {
                        return new Gson().fromJson(jsonElement, ChargeResult.class);
                    }
                })
                .subscribe(
                        new DisposableSingleObserver<ChargeResult>() {
                            @Override
                            public void onSuccess(ChargeResult chargeResult) {
                                if (isChargeValid(chargeResult)) {
                                    // Drops any receiver left from an earlier payment so that a
                                    // single result broadcast is not handled twice.
                                    if (receiver != null) {
                                        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(receiver);
                                    }
                                    receiver = new ResultReceiver();
                                    IntentFilter intentFilter = new IntentFilter("filter_broadcast_action_wx");
                                    LocalBroadcastManager localBroadcastManager =
                                            LocalBroadcastManager.getInstance(activity.getApplicationContext());
                                    localBroadcastManager.registerReceiver(receiver, intentFilter);
                                    // Stored before sendReq so that ResultReceiver can attach them
                                    // when WeChat answers.
                                    orderId = chargeResult.requestId;
                                    payTag = payParam.getCommodityId();
                                    api.sendReq(buildPayReq(chargeResult, finalAppId));
                                } else {
                                    // An incomplete charge is reported as a failure carrying the
                                    // server's code and the whole ChargeResult text.
                                    notifyResult(
                                            activity.getApplicationContext(),
                                            false,
                                            chargeResult.code,
                                            "Charge from server is not rational. " + chargeResult);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Unregisters any receiver still waiting from an earlier payment
                                // before reporting the error with code -1.
                                if (receiver != null) {
                                    LocalBroadcastManager.getInstance(activity.getApplicationContext())
                                            .unregisterReceiver(receiver);
                                }
                                notifyResult(
                                        activity.getApplicationContext(),
                                        false,
                                        -1,
                                        throwable.getMessage());
                            }
                        });
    }

    /**
     * Builds the server request with fixed channel wx, country CN and currency cny; the price is
     * sent as its decimal text, so 600 becomes "600".
     */
    private WeChatPayRequest buildChargeRequest(PayParam payParam) {
        String userId = payParam.getUserId();
        String commodityId = payParam.getCommodityId();
        int price = payParam.getPrice();
        return new WeChatPayRequest(String.valueOf(price), "wx", commodityId, "CN", "cny", userId, payParam.getExtras());
    }

    private boolean isPayParamValid(PayParam payParam) {
        if (payParam == null) {
            return false;
        }
        return !TextUtils.isEmpty(payParam.getUserId()) && !TextUtils.isEmpty(payParam.getCommodityId());
    }

    /**
     * Requires all five fields that buildPayReq forwards from the charge to be non-empty; appId,
     * extend and requestId are not checked.
     */
    private boolean isChargeValid(ChargeResult chargeResult) {
        if (chargeResult == null) {
            return false;
        }
        return !TextUtils.isEmpty(chargeResult.mchId)
                && !TextUtils.isEmpty(chargeResult.nonceStr)
                && !TextUtils.isEmpty(chargeResult.prepayId)
                && !TextUtils.isEmpty(chargeResult.timestamp)
                && !TextUtils.isEmpty(chargeResult.sign);
    }

    /**
     * The app id comes from the caller rather than from the charge's appId, so it matches the
     * IWXAPI that sends the request; the package value is fixed.
     */
    private BaseReq buildPayReq(ChargeResult result, String appId) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = result.mchId;
        req.nonceStr = result.nonceStr;
        req.packageValue = "Sign=WXPay";
        req.prepayId = result.prepayId;
        req.timeStamp = result.timestamp;
        req.sign = result.sign;
        return req;
    }

    /**
     * Receives the relay from WeChatPayActivity and unregisters itself first, so it handles at
     * most one broadcast.
     */
    private class ResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (receiver != null) {
                LocalBroadcastManager.getInstance(context)
                        .unregisterReceiver(receiver);
            }
            if (intent == null) {
                notifyResult(context, false, -1, "WeChat call back receive null intent.");
                return;
            }

            // 支付操作的结果,boolean
            boolean resultSuccessful = intent.getBooleanExtra("result_successful", false);
            // Missing extras default to a failure with code -1 and a null message.
            int errorCode = intent.getIntExtra("error_code", -1);
            String message = intent.getStringExtra("error_message");

            PayResult payResult = new PayResult(resultSuccessful, errorCode, payTag, message);
            Bundle b = payResult.getExtras();
            // The server order id rides in the result's extras bundle, next to the commodity id
            // used as the tag.
            b.putString("payment_order_id", orderId);

            notifyResult(context, payResult);
        }
    }
}
