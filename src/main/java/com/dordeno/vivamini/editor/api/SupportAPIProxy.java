/*
 * Builds the SupportAPI service from the base URL held by ApiHostManager and exposes getEngineInfo
 * as a static call.
 */
package com.dordeno.vivamini.editor.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dordeno.jallarix.apicore.ApiHostManager;
import com.dordeno.jallarix.apicore.ApiParamsUtils;
import com.dordeno.jallarix.apicore.ApiServiceFactory;
import com.dordeno.jallarix.apicore.BaseApiProxy;

import io.b.t;

import java.util.HashMap;
import java.util.Map;

/**
 * API 代理封装,调用时处理一些统一的逻辑
 */
public class SupportAPIProxy extends BaseApiProxy {
    private static SupportAPI getServiceInstance() {
        String host = ApiHostManager.getInstance().getBaseUrl();
        // With no base URL configured, no service is created and getEngineInfo returns t.a given a
        // Throwable carrying ERRORMSG_NO_BASE_URL, so no request is made.
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return ApiServiceFactory.createService(SupportAPI.class, host);
    }

    public static t<JsonObject> getEngineInfo(String lan, String channel) {
        SupportAPI apiService = getServiceInstance();
        if (null == apiService) {
            return t.a(new Throwable(ERRORMSG_NO_BASE_URL));
        } else {
            Map<String, String> map = new HashMap<>();
            // lan goes under key "a" and channel under key "b", and ApiParamsUtils.buildParams
            // then turns that map into the final query map.
            map.put("a", lan);
            map.put("b", channel);
            return apiService.getEngineInfo(ApiParamsUtils.buildParams(map));
        }
    }


}
