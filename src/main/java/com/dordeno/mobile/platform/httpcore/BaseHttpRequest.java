package com.dordeno.mobile.platform.httpcore;

import com.dordeno.mobile.platform.httpcore.config.HttpInterceptor;
import com.dordeno.mobile.platform.httpcore.config.RequestHeaders;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON envelope each request body is sent in: the API path, the method, the AppKey
 * and the time of the request; with isToken, also the user and device the request is made for.
 */
public class BaseHttpRequest {

    public static JSONObject buildRequestJson(String apiPath, boolean isToken, String method) throws JSONException {
        HttpCoreConfig config = HttpCoreConfig.getInstance();
        JSONObject objRequest = new JSONObject();
        objRequest.put("apiPath", apiPath);
        objRequest.put("method", method);
        objRequest.put("appKey", config.getAppKey());
        objRequest.put("timestamp", System.currentTimeMillis());
        if (isToken) {
            HttpInterceptor interceptor = config.getInterceptor();
            RequestHeaders headers = interceptor == null ? null : interceptor.createHeaders(apiPath);
            if (headers != null) {
                // putOpt leaves out a null user (nobody logged in) or device id.
                objRequest.putOpt("userId", headers.getUserId());
                objRequest.putOpt("deviceId", headers.getDeviceId());
            }
        }
        return objRequest;
    }
}
