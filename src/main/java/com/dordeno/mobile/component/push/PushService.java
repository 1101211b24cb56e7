package com.dordeno.mobile.component.push;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The push server: which channel tokens reach this device, and what the user did with a push.
 * Each path is repeated in PushClient / PushReporter for HttpCore.createService and
 * JsonRequestBodyFactory; change them together.
 */
interface PushService {
    @POST("api/rest/push/device/register")
    Observable<BaseResponse> register(@Body RequestBody body);

    @POST("api/rest/push/report")
    Observable<BaseResponse> report(@Body RequestBody body);
}
