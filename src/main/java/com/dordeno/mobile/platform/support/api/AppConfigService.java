/*
 * Retrofit interface that POSTs the given body to the config path and emits the parsed
 * AppConfigResponse.
 */
package com.dordeno.mobile.platform.support.api;

import retrofit2.http.Body;
import retrofit2.http.POST;

import com.dordeno.mobile.platform.support.api.model.AppConfigResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public interface AppConfigService {
    @POST("/api/rest/support/efficacy/queryEfficacy")
    Observable<AppConfigResponse> queryEfficacy(@Body RequestBody requestBody);
}
