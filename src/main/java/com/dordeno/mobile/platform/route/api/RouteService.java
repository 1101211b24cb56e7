/*
 * Retrofit interface; @Url lets each call supply the full server address, so one method serves
 * primary and backup endpoints.
 */
package com.dordeno.mobile.platform.route.api;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import com.dordeno.mobile.platform.route.api.model.RouteConfigResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public interface RouteService {

    @POST
    Observable<RouteConfigResponse> getRoute(@Url String url, @Body RequestBody content);

}
