package com.dordeno.mobile.platform.device.api;

import android.util.Log;

import com.dordeno.mobile.platform.device.api.model.DeviceResponse;
import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.httpcore.JsonRequestBodyFactory;

import io.b.k;

import org.json.JSONObject;

public class DeviceApiProxy {
    /**
     * Sends appKey as the fingerprint and platform 1, with isToken false. Any exception while
     * building the request is logged and handed back through k.a instead of being thrown.
     */
    public static k<DeviceResponse> requestRegister(String appKey) {
        try {
            //生成json object
            JSONObject objParam = new JSONObject();
            objParam.put("xyfingerprint", appKey);
            objParam.put("platform", 1);
            return HttpCore.createService(DeviceApi.class, "api/rest/dc/deviceRegister")
                .register(JsonRequestBodyFactory.buildRequestBody("api/rest/dc/deviceRegister", objParam, false))
                .b(io.b.h.a_2.b());
        } catch (Exception e) {
            Log.e("DordeNoHttpCore", "DeviceApiProxy->e=" + e.getMessage(), e);
            return k.a(e);
        }
    }
}
