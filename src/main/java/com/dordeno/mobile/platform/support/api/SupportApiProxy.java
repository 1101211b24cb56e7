/*
 * Builds the config request: packs country, language and user type into a JSON object, turns it
 * into a body through JsonRequestBodyFactory, and sends it through a Retrofit service that
 * HttpCore creates. Callers get an Observable of the parsed reply.
 */
package com.dordeno.mobile.platform.support.api;

import android.util.Log;

import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.httpcore.JsonRequestBodyFactory;
import com.dordeno.mobile.platform.support.api.model.AppConfigResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class SupportApiProxy {

    public static Observable<AppConfigResponse> queryAppConfig(String countryCode, String language, boolean userTypeFlag) {
        // Any exception while building the request is logged and handed to Observable.error instead of being
        // thrown.
        try {
            JSONObject requestParam = new JSONObject();
            requestParam.put("country", countryCode);
            requestParam.put("lang", language);
            // For example false sends userType 2 and true sends 1.
            requestParam.put("userType", userTypeFlag ? 1 : 2);
            return HttpCore
                    .createService(AppConfigService.class, "/api/rest/support/efficacy/queryEfficacy")
                    .queryEfficacy(JsonRequestBodyFactory.buildRequestBody("/api/rest/support/efficacy/queryEfficacy", requestParam))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Log.e("DordeNoHttpCore", "SupportApiProxy->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }
}
