/*
 * Retrofit service declaring four POST endpoints of the user centre. Each endpoint takes a
 * prebuilt JSON RequestBody and returns an RxJava Observable of its typed response. UserApiClient
 * builds the bodies and obtains the implementation of this interface through HttpCore.
 */
package com.dordeno.mobile.platform.ucenter.api;

import com.dordeno.mobile.platform.ucenter.api.model.BindResponse;
import com.dordeno.mobile.platform.ucenter.api.model.LoginResponse;
import com.dordeno.mobile.platform.ucenter.api.model.UserInfoResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserApi {

    @POST("api/rest/ucenter/v2/login")
    Observable<LoginResponse> loginV2(@Body RequestBody jsonBody);

    @POST("api/rest/ucenter/info")
    Observable<UserInfoResponse> fetchUserInfo(@Body RequestBody jsonBody);

    @POST("api/rest/ucenter/token")
    Observable<LoginResponse> refreshToken(@Body RequestBody jsonBody);

    @POST("api/rest/ucenter/bind")
    Observable<BindResponse> bindAccount(@Body RequestBody jsonBody);
}
