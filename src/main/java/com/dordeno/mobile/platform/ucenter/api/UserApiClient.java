/*
 * Static helpers that build the JSON for the login, user-info, token-refresh and bind requests.
 * Each one wraps its JSON with JsonRequestBodyFactory and sends it through a UserApi instance
 * obtained from HttpCore. Each method passes the same path string to service creation, to body
 * building and to the matching UserApi annotation. Results come back as Observables subscribed on
 * the IO scheduler, so the caller chooses the thread it observes on. An exception thrown while
 * preparing a request is logged and returned as an error Observable instead of being thrown.
 */
package com.dordeno.mobile.platform.ucenter.api;

import android.text.TextUtils;
import android.util.Log;

import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.httpcore.JsonRequestBodyFactory;
import com.dordeno.mobile.platform.ucenter.api.model.BindResponse;
import com.dordeno.mobile.platform.ucenter.api.model.LoginResponse;
import com.dordeno.mobile.platform.ucenter.api.model.UserInfoResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class UserApiClient {

    /**
     * The three required fields are always put. With org.json, a null value removes the key
     * instead of storing null, so a null accountId or accessToken is simply absent from the body.
     * platformUserId, code and zoneCode are added only when they are non-empty, so blank strings
     * are never sent.
     */
    public static Observable<LoginResponse> login(LoginParams params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountId", params.accountId);
            // A null accountType throws NullPointerException here, and the catch below turns it
            // into an error Observable.
            jsonObject.put("accountType", params.accountType.value);
            jsonObject.put("accessToken", params.accessToken);
            if(!TextUtils.isEmpty(params.platformUserId)){
                jsonObject.put("platformUserId", params.platformUserId);
            }
            if(!TextUtils.isEmpty(params.code)){
                jsonObject.put("code", params.code);
            }
            if(!TextUtils.isEmpty(params.zoneCode)){
                jsonObject.put("zoneCode", params.zoneCode);
            }
            // subscribeOn moves the request onto the IO scheduler. The Retrofit Observable is
            // cold, so nothing is sent until someone subscribes.
            return HttpCore.createService(UserApi.class,"api/rest/ucenter/v2/login")
                    .loginV2(JsonRequestBodyFactory.buildRequestBody("api/rest/ucenter/v2/login",jsonObject))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Log.e("DordeNoHttpCore","login->e="+e.getMessage(),e);

            // Returning an error Observable puts build failures on the same onError path as
            // network errors, so callers handle a single channel.
            return Observable.error(e);
        }
    }

    /**
     * Sends only the phone number and accountType PHONE_CN (48), with no access token or code, to
     * the same v2 login endpoint that login uses.
     */
    public static Observable<LoginResponse> loginByPhone(String phoneNum) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountType", LoginParams.AccountType.PHONE_CN.value);
            jsonObject.put("accountId", phoneNum);
            return HttpCore.createService(UserApi.class,"api/rest/ucenter/v2/login")
                    .loginV2(JsonRequestBodyFactory.buildRequestBody("api/rest/ucenter/v2/login",jsonObject))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Log.e("DordeNoHttpCore","login->e="+e.getMessage(),e);

            return Observable.error(e);
        }
    }

    /**
     * Both uid and token are always put, so a null token simply drops the token key from the body.
     */
    public static Observable<UserInfoResponse> fetchUserInfo(long uid, String token) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("token", token);
            return HttpCore.createService(UserApi.class,"api/rest/ucenter/info")
                    .fetchUserInfo(JsonRequestBodyFactory.buildRequestBody("api/rest/ucenter/info",jsonObject))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Log.e("DordeNoHttpCore","login->e="+e.getMessage(),e);

            return Observable.error(e);
        }
    }

    /**
     * Uses the same uid and token body as fetchUserInfo but a different endpoint, and its result
     * has the same LoginResponse type as login.
     */
    public static Observable<LoginResponse> refreshToken(long uid, String token) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("token", token);
            return HttpCore.createService(UserApi.class,"api/rest/ucenter/token")
                    .refreshToken(JsonRequestBodyFactory.buildRequestBody("api/rest/ucenter/token",jsonObject))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Log.e("DordeNoHttpCore","login->e="+e.getMessage(),e);

            return Observable.error(e);
        }
    }

    /**
     * Binds a third-party account to the logged-in user: uid and token say who, the account's
     * id, type, access token and refresh token what.
     */
    public static Observable<BindResponse> bindAccount(long uid, String token, LoginParams account) {
        // The uid and token name the current user, and the remaining fields describe the account
        // being bound. account.accountType must be non-null, or the catch reports the error. code,
        // zoneCode and platformUserId are never sent here, and refreshToken is sent only when it
        // is non-empty.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("token", token);
            jsonObject.put("accountId", account.accountId);
            jsonObject.put("accountType", account.accountType.value);
            jsonObject.put("accessToken", account.accessToken);
            if(!TextUtils.isEmpty(account.refreshToken)){
                jsonObject.put("refreshToken", account.refreshToken);
            }
            return HttpCore.createService(UserApi.class,"api/rest/ucenter/bind")
                    .bindAccount(JsonRequestBodyFactory.buildRequestBody("api/rest/ucenter/bind",jsonObject))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Log.e("DordeNoHttpCore","bind->e="+e.getMessage(),e);

            return Observable.error(e);
        }
    }
}
