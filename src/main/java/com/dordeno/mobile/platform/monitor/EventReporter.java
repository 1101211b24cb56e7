/*
 * Turns one finished RequestRecord into a flat map of string attributes and sends it to the
 * tracker as a single API analysis event. Optional fields are added only when present or within
 * range, so a key that is missing means "not measured" rather than zero.
 */
package com.dordeno.mobile.platform.monitor;

import android.text.TextUtils;

import java.util.HashMap;

public class EventReporter {
    /**
     * With no tracker, nothing is built or sent.
     */
    static void report(ApiEventTracker tracker, RequestRecord model) {
        if (tracker == null) {
            return;
        }
        HashMap<String, String> attributes = new HashMap<>();
        // Empty or null network details are left out instead of being sent as blank values.
        if (!TextUtils.isEmpty(model.protocol)) {
            attributes.put("protocol", model.protocol);
        }
        if (!TextUtils.isEmpty(model.domain)) {
            attributes.put("domain", model.domain);
        }
        if (!TextUtils.isEmpty(model.inetSocketAddress)) {
            attributes.put("inetSocketAddress", model.inetSocketAddress);
        }
        if (!TextUtils.isEmpty(model.proxy)) {
            attributes.put("proxy", model.proxy);
        }
        // 请求
        attributes.put("Method", model.method);
        // Method, URL and Param are always put, even when their value is null.
        attributes.put("URL", model.url);
        attributes.put("Param", model.param);
        if (model.requestBytes > 0) {
            attributes.put("requestByte", String.valueOf(model.requestBytes));
        }
        if (model.responseBytes > 0) {
            attributes.put("responseByte", String.valueOf(model.responseBytes));
        }
        // isFirst is true only when both the DNS and connect durations are present and between 0
        // and 60000 ms.
        attributes.put("isFirst", String.valueOf(model.isFirst()));
        // This falls back to a negative EventStage code when no HTTP status was recorded. For
        // example, a call whose record stage is dnsStart reports "-20".
        attributes.put("StatusCode", model.getStatusCode());
        attributes.put("ErrorCode", String.valueOf(model.errorCode));

        // Total cost is kept only between 1 and 60000 ms. A 75000 ms call, or 0 for an unmeasured
        // one, sends no CostMills key.
        if (model.costMillis > 0 && model.costMillis <= 60000) {
            attributes.put("CostMills", String.valueOf(model.costMillis));
        }
        if (model.isDnsFast()) {
            attributes.put("dnsCostMills", String.valueOf(model.dnsCostMillis));
        }
        if (model.isConnectFast()) {
            attributes.put("connectCostMills", String.valueOf(model.connectCostMillis));
        }
        if (model.responseCostMillis > 0) {
            attributes.put("responseCostMills", String.valueOf(model.responseCostMillis));
        }
        attributes.put("MethodName", model.methodName);
        // The combined key is added only on failure. For example, methodName "query" with
        // errorCode 5 gives "query_5".
        if (model.errorCode != 0) {
            attributes.put("MethodName_ErrorCode", model.methodName + "_" + model.errorCode);
        }
        // This key uses the same header name that NetworkMonitor stamps on outgoing requests.
        if (!TextUtils.isEmpty(model.traceId)) {
            attributes.put("X-Jallarix-Security-traceid", model.traceId);
        }
        if (!TextUtils.isEmpty(model.errorMessage)) {
            attributes.put("ErrorMessage", model.errorMessage);
        }
        tracker.onEvent("DEV_Event_API_Analysis", attributes);
    }

}
