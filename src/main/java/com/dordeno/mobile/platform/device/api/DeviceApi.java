/*
 * Retrofit interface for the device register endpoint; the call returns an Observable of the
 * parsed DeviceResponse.
 */
package com.dordeno.mobile.platform.device.api;

import retrofit2.http.Body;
import retrofit2.http.POST;

import com.dordeno.mobile.platform.device.api.model.DeviceResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public interface DeviceApi {

    @POST("api/rest/dc/deviceRegister")
    Observable<DeviceResponse> register(@Body RequestBody requestBody);


}
