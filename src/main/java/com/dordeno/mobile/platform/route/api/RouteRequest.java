/*
 * Builds the observable for one route request: a service from HttpCore, a JSON body from the
 * parameters, and a POST to the given address subscribed on the I/O scheduler.
 */
package com.dordeno.mobile.platform.route.api;

import android.util.Log;

import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.httpcore.JsonRequestBodyFactory;
import com.dordeno.mobile.platform.route.api.model.RouteConfigResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class RouteRequest {
    private final static String TAG = "b";

    /**
     * Never throws. A failure while building the service or the body is logged and handed to
     * Observable.error instead.
     */
    public static Observable<RouteConfigResponse> request(String url, JSONObject params) {
        Log.d("DordeNoHttpCore", TAG + "->" + url + "->content=" + params);
        try {
            // The same path string is the key under which RouteManager stores the response.
            RouteService service = HttpCore.createService(RouteService.class, "api/rest/router/domain/get");
            RequestBody body = JsonRequestBodyFactory.buildRequestBody("api/rest/router/domain/get", params, false);
            return service.getRoute(url, body)
                    .subscribeOn(Schedulers.io());
        } catch (Exception exception) {
            Log.e("DordeNoHttpCore", TAG + "->" + url + "->e=" + exception.getMessage(), exception);
            // The error reaches the subscriber's onError, so RouteManager's retry and backup steps
            // cover build failures too.
            return Observable.error(exception);
        }
    }
}
