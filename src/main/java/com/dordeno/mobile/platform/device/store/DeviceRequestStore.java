package com.dordeno.mobile.platform.device.store;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.device.model.DeviceRequest;
import com.dordeno.mobile.platform.device.model.DeviceUserInfo;
import com.dordeno.mobile.platform.httpcore.HttpCore;

/**
 * Keeps the last device register request, its result and the one-time sdcard report flag as JSON
 * in HttpCore's cache store, so they survive restarts.
 */
public class DeviceRequestStore {
    private static final String KEY_REQUEST = "device_last_request";
    private static final String KEY_USER_INFO = "device_user_info";
    private static final String KEY_REPORTED = "device_sdcard_reported";

    /**
     * Null when no request was saved yet.
     */
    public DeviceRequest getLastRequest() {
        return new Gson().fromJson(HttpCore.getCommonParams().loadJson(KEY_REQUEST), DeviceRequest.class);
    }

    public void saveRequest(DeviceRequest request) {
        HttpCore.getCommonParams().saveJson(KEY_REQUEST, new Gson().toJson(request));
    }

    public DeviceUserInfo getUserInfo() {
        return new Gson().fromJson(HttpCore.getCommonParams().loadJson(KEY_USER_INFO), DeviceUserInfo.class);
    }

    public void saveUserInfo(DeviceUserInfo userInfo) {
        HttpCore.getCommonParams().saveJson(KEY_USER_INFO, new Gson().toJson(userInfo));
    }

    public boolean isReported() {
        return !TextUtils.isEmpty(HttpCore.getCommonParams().loadJson(KEY_REPORTED));
    }

    public void markReported() {
        HttpCore.getCommonParams().saveJson(KEY_REPORTED, "true");
    }
}
