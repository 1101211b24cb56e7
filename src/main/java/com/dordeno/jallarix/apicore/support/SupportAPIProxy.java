/*
 * Static wrappers around SupportAPI. Each call first asks for a service bound to ApiConfig's
 * support base URL and reports ERRORMSG_NO_BASE_URL when none can be built. Query-style requests
 * send the map produced by ParamsEncoder.encode. The sensitive-word check instead sends a body
 * built by RequestSigner. Results go back to the caller as reactive types (getConfiguration,
 * getBannerConfig) or are handed with ResultCallbacks to RequestBuilder, which getFeatureConfigure
 * also ties to an Activity.
 */
package com.dordeno.jallarix.apicore.support;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dordeno.jallarix.apicore.ApiConfig;
import com.dordeno.jallarix.apicore.BaseApiProxy;
import com.dordeno.jallarix.apicore.ParamsEncoder;
import com.dordeno.jallarix.apicore.RequestSigner;
import com.dordeno.jallarix.apicore.ResultCallback;
import com.dordeno.jallarix.apicore.ServiceFactory;

import io.b.e_2;
import io.b.s;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ab;
import okhttp3.t;

public class SupportAPIProxy extends BaseApiProxy {

    /**
     * ServiceFactory is asked on every call using the current support base URL, so a URL set later
     * in ApiConfig applies from the next request on. The result is null when that URL is null or
     * empty.
     */
    private static SupportAPI getServiceInstance() {
        String baseUrl = ApiConfig.instance().getSupportBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        return ServiceFactory.create(SupportAPI.class, baseUrl);
    }


    /**
     * <p>
     * Request feature configuration file, use rxjava
     * </p>
     */
    public static void getFeatureConfigure(Activity activity, Map<String, String> params, final ResultCallback<FeatureConfigure> callback) {
        SupportAPI serviceInstance = getServiceInstance();
        if (serviceInstance == null) {
            callback.onError(ERRORMSG_NO_BASE_URL);
            return;
        }
        Map encodeParams = ParamsEncoder.encode(params);
        e_2<FeatureConfigure> featureConfigureObservable = serviceInstance.getFeatureConfigure(encodeParams);
        RequestBuilder.with(featureConfigureObservable, callback)
                .bindActivity(activity)
                .execute();
    }

    /**
     * Return original content
     */
    public static s<JsonObject> getConfiguration(Map<String, String> params) {
        SupportAPI serviceInstance = getServiceInstance();
        if (serviceInstance == null) {
            return s.a(new Throwable(ERRORMSG_NO_BASE_URL));
        }
        Map encodeParams = ParamsEncoder.encode(params);
        return serviceInstance.getConfiguration(encodeParams);
    }

    public static void recordErrFileUploadInfo(Map<String, String> params, final ResultCallback<JsonObject> callback) {
        SupportAPI serviceInstance = getServiceInstance();
        if (serviceInstance == null) {
            callback.onError(ERRORMSG_NO_BASE_URL);
            return;
        }
        Map encodeParams = ParamsEncoder.encode(params);
        RequestBuilder.with(serviceInstance.recordUploadErrFileInfo(encodeParams), callback).execute();
    }

    public static s<List<BannerConfigResult>> getBannerConfig(String appVersion, String type,
                                                              String projectCategory, String languageType, String duid, String auid) {

        SupportAPI serviceInstance = getServiceInstance();
        if (serviceInstance == null) {
            return s.a(new Throwable(ERRORMSG_NO_BASE_URL));
        }

        // Only non-empty arguments are added, so a null or empty value leaves its key out instead
        // of sending it blank. For example, appVersion "1.2" with everything else empty gives
        // {"a": "1.2"} before encoding.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(appVersion)) {
            params.put("a", appVersion);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("b", type);
        }
        if (!TextUtils.isEmpty(projectCategory)) {
            params.put("c", projectCategory);
        }
        if (!TextUtils.isEmpty(languageType)) {
            params.put("d", languageType);
        }
        if (!TextUtils.isEmpty(duid)) {
            params.put("duid", duid);
        }
        if (!TextUtils.isEmpty(auid)) {
            params.put("auid", auid);
        }

        Map encodeParams = ParamsEncoder.encode(params);
        return serviceInstance.getBannerConfig(encodeParams);
    }

    public static void checkSensitiveInfo(String content, String type, final ResultCallback<JsonObject> successCallback, final ResultCallback<JsonObject> failCallback) {
        SupportAPI serviceInstance = getServiceInstance();
        if (serviceInstance == null) {
            failCallback.onError(ERRORMSG_NO_BASE_URL);
            return;
        }

        // Content and type travel in a signed body rather than a query map. The signing URL is the
        // configured path prefix plus METHOD_CHECK_SENSITIVE_INFO, the same constant that
        // annotates the service method.
        Map<String, Object> map = new HashMap<>();
        map.put("a", content);
        map.put("b", type);
        String url = ApiConfig.instance().getPathPrefix() + SupportAPI.METHOD_CHECK_SENSITIVE_INFO;
        t httpUrl = t.e(url);
        ab body = RequestSigner.buildRequestBody(httpUrl, (Object) map);

        // failCallback takes the place the other methods give their single callback, and
        // successCallback is added through withSuccess. When the base URL is missing, only
        // failCallback is told.
        RequestBuilder.with(serviceInstance.checkSensitiveInfo(body), failCallback).withSuccess(successCallback).execute();

    }

}
