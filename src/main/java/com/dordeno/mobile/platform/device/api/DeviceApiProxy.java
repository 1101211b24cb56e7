/*
 * Builds POST requests to the device register endpoint from either an app key or a DeviceRequest,
 * nesting the fields as the content of a JSON envelope from JsonRequestBodyFactory. Both methods
 * return an Observable subscribed on the IO scheduler, so the request runs off the caller's
 * thread, and errors while building come back as onError.
 */
package com.dordeno.mobile.platform.device.api;

import android.util.Log;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.device.api.model.DeviceResponse;
import com.dordeno.mobile.platform.device.model.DeviceRequest;
import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.httpcore.JsonRequestBodyFactory;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class DeviceApiProxy {
    /**
     * The app key goes under "xyfingerprint" and platform is fixed at 1; isToken is false for this
     * request.
     */
    public static Observable<DeviceResponse> requestRegister(String appKey) {
        try {
            //生成json object
            JSONObject objParam = new JSONObject();
            objParam.put("xyfingerprint", appKey);
            objParam.put("platform", 1);
            return HttpCore.createService(DeviceApi.class, "api/rest/dc/deviceRegister")
                .register(JsonRequestBodyFactory.buildRequestBody("api/rest/dc/deviceRegister", objParam, false))
                .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Log.e("DordeNoHttpCore", "DeviceApiProxy->e=" + e.getMessage(), e);
            // Returned instead of thrown so callers handle it in onError.
            return Observable.error(e);
        }
    }

    /**
     * Registers the device: the request's fields (platform, deviceId, idfaId, uuid, deviceInfo)
     * are the content, sent with isToken false. A failure while building the body comes back
     * through the stream.
     */
    public static Observable<DeviceResponse> deviceLogin(DeviceRequest request) {
        try {
            // Serializing with Gson and then reparsing turns the request's fields into a
            // JSONObject that can be nested as content.
            JSONObject objParam = new JSONObject(new Gson().toJson(request));
            return HttpCore.createService(DeviceApi.class, "api/rest/dc/deviceRegister")
                .register(JsonRequestBodyFactory.buildRequestBody("api/rest/dc/deviceRegister", objParam, false))
                .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Log.e("DordeNoHttpCore", "DeviceApiProxy->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }
}
