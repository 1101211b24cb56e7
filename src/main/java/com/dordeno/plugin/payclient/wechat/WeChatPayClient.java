/*
 * Pays through WeChat in steps. doPay validates the request, asks the payment service for a
 * charge, checks the signing fields in the reply, and sends a PayReq to WeChat. The outcome
 * arrives later as a local broadcast, which an inner receiver turns into a PayResult. orderId and
 * resId carry data between these two steps. The receiver field holds the current registration,
 * which is removed before a new one is made and again when a broadcast arrives.
 */
package com.dordeno.plugin.payclient.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.plugin.net.PayNetHolder;
import com.dordeno.jallarix.vivaiap.payment.PayClient;
import com.dordeno.jallarix.vivaiap.payment.PayParam;
import com.dordeno.jallarix.vivaiap.payment.PayResult;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;

public class WeChatPayClient extends PayClient {

    /**
     * Replaced on each successful charge; it is unregistered when a result arrives or when the
     * charge request fails.
     */
    private BroadcastReceiver receiver;

    // 记录下当前的订单号，收到支付结果广播时返回给本地。
    private String orderId;

    /**
     * Product id of the pending payment, echoed back in the PayResult.
     */
    private String resId;

    /**
     * Used only when the manifest meta-data gives no app id; if this is null too, the APP_ID
     * constant is used.
     */
    private final String customAppId;

    public WeChatPayClient(String product) {
        this(product, null);
    }

    public WeChatPayClient(String product, String appId) {
        super(product);
        customAppId = appId;
    }

    @Override
    protected void doPay(final Activity activity, final PayParam param) {
        // Failure is reported through sendMessage with code -1 rather than thrown.
        if (!checkParam(param)) {
            sendMessage(activity.getApplicationContext(), false, -1, "PayParam check failed");
            return;
        }

        if (!Utils.isWeChatSdkLoaded()) {
            return;
        }

        // Reset so that a result reported before the new charge succeeds carries null ids, not the
        // previous order's.
        orderId = null;
        resId = null;

        // App id order: manifest meta-data first, then customAppId, then the APP_ID constant.
        String appId = WichatAppIdParser.parserAppId(activity);
        if (TextUtils.isEmpty(appId)) {
            appId = !TextUtils.isEmpty(customAppId) ? customAppId : WeChatPayConstants.APP_ID;
        }
        // Copied to a final local so the anonymous observer can capture it.
        final String finalAppId = appId;
        final IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), finalAppId);
        // subscribe is called without a scheduler, so the threads depend on how the service builds
        // the Single.
        PayNetHolder.getService().createChargeToken(getChargeFromPay(param))
                .map(new Function<JsonElement, ChargeResult>() {
                    @Override
                    public ChargeResult apply(JsonElement s) throws Exception {
                        return new Gson().fromJson(s, ChargeResult.class);
                    }
                })
                .subscribe(new DisposableSingleObserver<ChargeResult>() {
                    @Override
                    public void onSuccess(ChargeResult result) {
                        // A missing signing field fails the payment with the server's code; in
                        // that case no receiver is registered and nothing is sent to WeChat.
                        if (!checkResult(result)) {
                            sendMessage(
                                    activity.getApplicationContext(),
                                    false,
                                    result.code,
                                    "Charge from server is not rational. " + result);
                            return;
                        }

                        // Removes the receiver of an earlier attempt so two receivers don't both
                        // answer one broadcast.
                        if (receiver != null) {
                            LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(receiver);
                        }
                        receiver = new WeChatPayReceiver();
                        IntentFilter filter = new IntentFilter(WeChatPayConstants.KEY_FILTER_BROADCAST_ACTION);
                        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(receiver, filter);

                        // Saved before sendReq so the receiver can attach them when WeChat reports
                        // back.
                        orderId = result.requestId;
                        resId = param.getResId();
                        api.sendReq(paramJsonToReq(result, finalAppId));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure ends the attempt with code -1 and the
                        // throwable's message.
                        if (receiver != null) {
                            LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(receiver);
                        }
                        sendMessage(activity.getApplicationContext(), false, -1, e.getMessage());
                    }
                });
    }

    private ChargeParam getChargeFromPay(PayParam param) {
        String userId = param.getUserId();
        String skuId = param.getResId();
        // The server prices the commodity itself, so no amount or extras go with the order.
        // Channel, country and currency are fixed to wx, CN and cny.
        return new ChargeParam(null, "wx", skuId, "CN", "cny", userId, null);
    }

    /**
     * Both userId and resId must be non-empty; resId is sent to the server as the commodity id.
     */
    private boolean checkParam(PayParam param) {
        if (param == null) return false;
        if (TextUtils.isEmpty(param.getUserId())) return false;
        if (TextUtils.isEmpty(param.getResId())) return false;
        return true;
    }

    /**
     * All five signing fields must be non-empty before a PayReq is built from them.
     */
    private boolean checkResult(ChargeResult result) {
        if (result == null) return false;
        if (TextUtils.isEmpty(result.mchId)) return false;
        if (TextUtils.isEmpty(result.nonceStr)) return false;
        if (TextUtils.isEmpty(result.prepayId)) return false;
        if (TextUtils.isEmpty(result.timestamp)) return false;
        if (TextUtils.isEmpty(result.sign)) return false;
        return true;
    }

    private BaseReq paramJsonToReq(ChargeResult result, String appId) {
        final PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = result.mchId;
        req.nonceStr = result.nonceStr;
        // Fixed package value for WeChat's app-pay request; the other fields come from the server
        // reply.
        req.packageValue = "Sign=WXPay";
        req.prepayId = result.prepayId;
        req.timeStamp = result.timestamp;
        req.sign = result.sign;

        return req;
    }

    /**
     * Unregisters first, so each registration handles exactly one broadcast, even a null one.
     */
    private class WeChatPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (receiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            }

            if (intent == null) {
                sendMessage(context, false, -1, "WeChat call back receive null intent.");
                return;
            }

            // Missing extras read as a failure with code -1; the message may be null.
            boolean result = intent.getBooleanExtra(WeChatPayConstants.KEY_PARAM_SUCCESS, false);
            int errorCode = intent.getIntExtra(WeChatPayConstants.KEY_PARAM_ERROR_CODE, -1);
            String message = intent.getStringExtra(WeChatPayConstants.KEY_PARAM_ERROR_MESSAGE);
            PayResult payResult = new PayResult(result, errorCode, resId, message);
            // The server's request id goes back to the caller under the key payment_order_id.
            payResult.getExtra().putString("payment_order_id", orderId);
            sendMessage(context, payResult);
        }
    }

}
