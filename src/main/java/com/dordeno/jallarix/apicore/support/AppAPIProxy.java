/*
 * Static entry points that obtain an AppAPI service from ServiceFactory and return its app-config
 * and app-zone requests. The requests come back either as reactive types or, in the deprecated
 * variant, are run by RequestBuilder against a ResultCallback. getAppConfig and the reactive
 * getAppZone use the fixed base URL constant. The callback getAppZone uses ApiConfig's base URL
 * and stops when that URL is empty. Both getAppZone variants send the map returned by
 * RequestSigner.sign, which is computed over ApiConfig's base URL with "a" appended.
 */
package com.dordeno.jallarix.apicore.support;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dordeno.jallarix.apicore.ApiConfig;
import com.dordeno.jallarix.apicore.BaseApiProxy;
import com.dordeno.jallarix.apicore.RequestSigner;
import com.dordeno.jallarix.apicore.ResultCallback;
import com.dordeno.jallarix.apicore.ServiceFactory;

import io.b.e_2;
import io.b.s;

import java.util.Map;

import okhttp3.t;

/**
 * <p>
 * HTTP request proxy
 *
 * <pre>
 *     This class provide proxy methods instead of service api to request http,
 *     The specific proxy methods define below,
 *                      1. {@link #getAppConfig}
 *                      2. {@link #getAppZone}
 * </pre>
 */
public class AppAPIProxy extends BaseApiProxy {
    private static final String KEY_APP_CONFIG_BASE_URL = "https://s.api.service.example/api/rest/rt/";


    public static s<JsonObject> getAppConfig(String cmd, Map<String, String> params) {
        // Built from the fixed constant rather than ApiConfig's base URL. If no instance comes
        // back, the caller gets a Throwable carrying ERRORMSG_NO_BASE_URL through s.a instead of a
        // request.
        AppAPI serviceInstance = ServiceFactory.create(AppAPI.class, KEY_APP_CONFIG_BASE_URL, 10);
        if (serviceInstance == null) {
            return s.a(new Throwable(ERRORMSG_NO_BASE_URL));
        }
        return serviceInstance.getAppConfig(cmd, params);
    }

    public static e_2<JsonObject> getAppZone(Map<String, String> params) {

        AppAPI serviceInstance = ServiceFactory.create(AppAPI.class, KEY_APP_CONFIG_BASE_URL, 10);
        if (serviceInstance == null) {
            return e_2.a(new Throwable(ERRORMSG_NO_BASE_URL));
        }
        String url = ApiConfig.instance().getBaseUrl() + "a";
        t httpUrl = t.e(url);
        params = RequestSigner.sign(httpUrl, params);
        return serviceInstance.getAppZone(params);
    }


    @Deprecated
    public static void getAppZone(Map<String, String> params, ResultCallback<JsonObject> callback) {
        AppAPI serviceInstance = getServiceInstance();
        if (serviceInstance == null) {
            callback.onError(ERRORMSG_NO_BASE_URL);
            return;
        }

        String url = ApiConfig.instance().getBaseUrl() + "a";
        t httpUrl = t.e(url);
        params = RequestSigner.sign(httpUrl, params);

        e_2<JsonObject> appZone = serviceInstance.getAppZone(params);

        RequestBuilder.with(appZone, callback)
                .execute();
    }

    private static AppAPI getServiceInstance() {
        // TextUtils.isEmpty covers both null and "". Returning null here makes the deprecated
        // getAppZone report ERRORMSG_NO_BASE_URL to its callback instead of sending a request.
        if (TextUtils.isEmpty(ApiConfig.instance().getBaseUrl())) {
            return null;
        }
        return ServiceFactory.create(AppAPI.class, ApiConfig.instance().getBaseUrl(), 10);
    }
}
