/*
 * Runs an Alipay payment as a PayClient. It first checks the parameters and the SDK's presence,
 * then asks the server for a charge through AliPayChargeFetcher. On an I/O thread it passes the
 * returned prepayId to the SDK's PayTask, and it reports a single PayResult on the main thread
 * through sendMessage. Checks that fail before the request report code -1 at once. lastResponse
 * carries the server reply from the map step to onError, so a server error's code and message
 * reach the caller instead of the exception text.
 */
package com.dordeno.plugin.payclient.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dordeno.jallarix.vivaiap.payment.PayClient;
import com.dordeno.jallarix.vivaiap.payment.PayParam;
import com.dordeno.jallarix.vivaiap.payment.PayResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Function：发起支付宝充值，请求服务器获得 token 后调起支付宝支付
 */
public class AliPayClient
        extends PayClient {
    /**
     * Written on the I/O thread in the map step and read on the main thread in onError; one field
     * per client, so it holds the most recent reply.
     */
    private AliPayChargeResponse lastResponse;

    public AliPayClient(String applicationId) {
        super(applicationId);
    }

    /**
     * 发起支付宝充值获取 token.
     *
     * @param activity 支付宝支付需要 Activity 上下文
     * @param param 透传参数：1、数量。2、规格 id 。3、用户id。4、附加参数
     */
    @Override
    protected void doPay(final Activity activity, final PayParam param) {
        if (!checkParam(param)) {
            // Early failures report code -1 through the application context, while later results
            // go through the activity.
            sendMessage(activity.getApplicationContext(), false, -1, "PayParam check failed");
            return;
        }

        if (!com.dordeno.plugin.payclient.alipay.AliPaySdkChecker.isSdkAvailable()) {
            sendMessage(activity.getApplicationContext(), false, -1, "AliPay sdk does't exits.");
            return;
        }

        // A reply from an earlier payment must not stand for this one's error.
        lastResponse = null;
        AliPayChargeFetcher.requestCharge(buildChargeParam(param))
                           // 指定调度线程
                           .observeOn(Schedulers.io())
                           // 获取 token 后调起支付宝支付
                           .map(new Function<AliPayChargeResponse, PayResult>() {
                               @Override
                               public PayResult apply(AliPayChargeResponse response) throws Exception {
                                   lastResponse = response;

                                   // The exception text never reaches the caller here, because
                                   // lastResponse is already set: a reply with code 4001 and
                                   // message "x" is reported as failure, 4001, "x".
                                   if (response.code != 0) {
                                       throw new IllegalArgumentException("AliPay charge param is null or incorrect.");
                                   }

                                   // 先获取支付结果实体
                                   Map<String, String> map = new PayTask(activity)
                                           .payV2(response.prepayId, true);

                                   // The commodity comes from the caller's PayParam and the order
                                   // id from the server reply.
                                   return buildPayResult(param.getResId(), response.requestId, map);
                               }
                           })
                           // 指定调度线程
                           .observeOn(AndroidSchedulers.mainThread())
                           // 处理结果事件
                           .subscribe(new DisposableSingleObserver<PayResult>() {
                               @Override
                               public void onSuccess(PayResult value) {
                                   handleResult(value);
                               }

                               private void handleResult(PayResult value) {
                                   // 派发结果
                                   sendMessage(activity, value);
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // Once any reply has arrived, its code and message are reported
                                   // in place of the exception's text, whichever later step threw.
                                   if (lastResponse != null) {
                                       sendMessage(activity, false, lastResponse.code, lastResponse.message);
                                       return;
                                   }

                                   // No reply was received, so the request or its parsing failed;
                                   // the exception's message, possibly null, is sent with code -1.
                                   sendMessage(activity, false, -1, e.getMessage());
                               }
                           });
    }

    /**
     * Channel, country and currency are fixed.
     */
    private ChargeParam buildChargeParam(PayParam chargeParam) {
        // Only the user id and resource id come from PayParam, the same two fields checkParam
        // requires to be non-empty.
        String userId = chargeParam.getUserId();
        String commodityId = chargeParam.getResId();
        // The server prices the commodity itself, so no amount or extras go with the order.
        return new ChargeParam(null, "alipay", commodityId, "CN", "cny", userId, null);
    }

    private PayResult buildPayResult(String commodityId, String orderId, Map<String, String> map) {
        // Code -1 marks a missing SDK result.
        if (map == null) {
            return new PayResult(false, -1, commodityId, "No pay result info.");
        }

        PayResult result;
        String status = map.get("resultStatus");
        String res = map.get("result");
        // 判断resultStatus 为“9000”，支付成功
        if ("9000".equals(status)) {
            // Only a successful result carries the server's order id in its extras.
            result = new PayResult(true, commodityId, res);
            result.getExtra().putString("payment_order_id", orderId);
        } else if ("6001".equals(status)) { // 判断resultStatus 为“6001”，支付已经取消
            // Cancellation uses -2, distinct from the -1 used for local failures.
            result = new PayResult(false, -2, commodityId, res);
        } else {
            // Any other status, including a missing resultStatus, is a failure without an explicit
            // code.
            result = new PayResult(false, commodityId, res);
        }

        return result;
    }

    /**
     * False for a null param or an empty user id or resource id.
     */
    private boolean checkParam(PayParam param) {
        boolean success = false;

        if (param == null) {
            return success;
        }

        // 各参数不能为空
        if (!TextUtils.isEmpty(param.getUserId()) && !TextUtils.isEmpty(param.getResId())) {
            success = true;
        }

        return success;
    }
}
