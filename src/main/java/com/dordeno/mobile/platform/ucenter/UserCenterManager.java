/*
 * Keeps the signed-in user for the process. A lazily created singleton holds the app context, one
 * status listener and a store that persists UserInfo. Login and binding run RxJava chains that
 * call UserApiClient on io threads and write results to the store there. They then switch to the
 * main thread to notify the caller's UserCallback, and for login also the status listener. init2
 * must run first: it supplies the context the store is built from and starts a token refresh for
 * any saved user.
 */
package com.dordeno.mobile.platform.ucenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dordeno.mobile.platform.ucenter.api.LoginParams;
import com.dordeno.mobile.platform.ucenter.api.UserApiClient;
import com.dordeno.mobile.platform.ucenter.api.model.BindResponse;
import com.dordeno.mobile.platform.ucenter.api.model.LoginResponse;
import com.dordeno.mobile.platform.ucenter.api.model.UserInfoResponse;
import com.dordeno.mobile.platform.ucenter.model.SwitchZoneEx;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

import java.util.HashMap;

class UserCenterManager {

    /**
     * Declared volatile so the double-checked locking below never hands out a partly built
     * instance.
     */
    private static volatile UserCenterManager instance;

    /**
     * Read only when the store is first built, so a later init2 does not rebuild an existing
     * store.
     */
    private Context appContext;
    /**
     * Receives status 1 on login, 2 on logout and 3 on kick-out; when it is null those changes go
     * unreported.
     */
    private UserStatusListener stateListener;
    private UserInfoStore userInfoStore;

    static UserCenterManager getInstance() {
        if (instance == null) {
            synchronized (UserCenterManager.class) {
                if (instance == null) {
                    instance = new UserCenterManager();
                }
            }
        }
        return instance;
    }

    private UserCenterManager() {
    }

    /**
     * 初始化，回调用户状态连接
     *
     * @param listener 用户登录状态回调，可为空
     */
    void init2(Context context, UserStatusListener listener) {
        // Both fields must be set before refreshToken runs, since it reaches the store through
        // getUserInfoStore.
        this.appContext = context;
        this.stateListener = listener;
        Log.d("UserCenter:", "init()");
        //登录用户则去刷新token
        refreshToken(listener);
    }

    /**
     * 用三方账号登陆
     *
     * @param account      Sns账号
     * @param loginCallback        登录回调，可为空
     * @param zoneListener 不同地区返回的中转登录接口回调，可为空
     */
    void login(LoginParams account, UserCallback loginCallback, ZoneSwitchListener zoneListener) {
        // One UserInfo per login call, filled in two stages: ids and tokens from the login reply,
        // then profile fields from fetchUserInfo. It is saved only after the second stage
        // succeeds. retry(3L) resubscribes to the login call only when it errors, so there are at
        // most four requests; a reply with success false is not retried.
        UserInfo userInfo = new UserInfo();
        // 1 调登录接口 2 如果成功存入login接口返回的userinfo 3 调用getUserInfo 获取详细信息 4 成功则回调详细信息 失败则重试 3次后返回失败
        UserApiClient.login(account)
                .retry(3L)
                //切换到子线程
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<LoginResponse, ObservableSource<UserInfoResponse>>() {
                    @Override
                    public ObservableSource<UserInfoResponse> apply(LoginResponse remoteLoginResponse) throws Exception {
                        // Checked before the success flag, so this code always becomes a
                        // SwitchZoneEx carrying data.zone and ends in onError, not in the failure
                        // path below.
                        if (remoteLoginResponse.code == 10103007L) {
                            SwitchZoneEx exception = new SwitchZoneEx();
                            exception.zone = remoteLoginResponse.data.zone;
                            return Observable.error(exception);
                        }
                        // Success without data falls through to the else branch and is reported as
                        // a failure with the login reply's code and message.
                        if (remoteLoginResponse.success && remoteLoginResponse.data != null) {
                            Log.d("UserCenter:", "login success uid=" + remoteLoginResponse.data.uid);
                            userInfo.uid = remoteLoginResponse.data.uid;
                            userInfo.accountId = account.getAccountId();
                            userInfo.accountToken = account.getAccountToken();
                            // Provisional: replaced by the account type from the detailed user
                            // info in the next step.
                            userInfo.accountType = account.getAccountType().value;
                            userInfo.token = remoteLoginResponse.data.token;
                            // The inner request uses the uid and token from the login reply and
                            // gets its own three retries on error.
                            return UserApiClient.fetchUserInfo(remoteLoginResponse.data.uid, remoteLoginResponse.data.token).retry(3L);
                        } else {
                            Log.d("UserCenter:", "login failed code=" + remoteLoginResponse.code + " msg= " + remoteLoginResponse.message);
                            // A synthetic failed UserInfoResponse sends the login failure down the
                            // same onNext path as a failed profile fetch, so the caller gets
                            // onError(code, message).
                            UserInfoResponse response = new UserInfoResponse();
                            response.success = false;
                            response.code = remoteLoginResponse.code;
                            response.message = remoteLoginResponse.message;
                            return Observable.just(response);
                        }
                    }
                })
                .doOnNext(new Consumer<UserInfoResponse>() {
                    // Runs on an io thread before the switch to main, so the store write is
                    // finished before any callback fires.
                    @Override
                    public void accept(UserInfoResponse response) throws Exception {
                        if (response.success) {
                            userInfo.nickname = response.data.nickname;
                            userInfo.unionId = response.data.unionId;
                            userInfo.platformUserId = response.data.platformUserId;
                            userInfo.productId = response.data.productId;
                            userInfo.avatarUrl = response.data.avatarUrl;
                            userInfo.gender = response.data.gender;
                            // 返回值中有accountId，则取返回的accountId
                            if (!TextUtils.isEmpty(response.data.accountId)) {
                                userInfo.accountId = response.data.accountId;
                            }
                            // Unlike accountId, this is always overwritten with the server's
                            // value.
                            userInfo.accountType = response.data.accountType;
                            userInfo.address = response.data.address;
                            // sns 账号
                            if (response.data.mSnsBindResponseList != null) {
                                // Created only when the server sends a list, so a user with no
                                // bindings keeps a null map.
                                if (userInfo.mSnsBindList == null) {
                                    userInfo.mSnsBindList = new HashMap<>();
                                }
                                for (UserInfoResponse.SnsBindResponse sns : response.data.mSnsBindResponseList) {
                                    // Entries without an snsId are dropped.
                                    if (TextUtils.isEmpty(sns.snsId)) {
                                        continue;
                                    }
                                    UserInfo.SnsBindInfo snsBind = new UserInfo.SnsBindInfo();
                                    snsBind.snsId = sns.snsId;
                                    snsBind.accountType = sns.accountType;
                                    snsBind.accessToken = sns.accessToken;
                                    snsBind.refreshToken = sns.refreshToken;
                                    // Keyed by account type as a string, so entries of the same
                                    // type keep only the last; for example types 3, 3 and 5 leave
                                    // the keys "3" and "5".
                                    userInfo.mSnsBindList.put(String.valueOf(sns.accountType), snsBind);
                                }
                            }
                            Log.d("UserCenter:", "get user info success ,userInfo save uid=" + userInfo.uid);
                            // Persists and caches the user; from here isLoggedIn holds if uid is
                            // nonzero and the token is non-empty.
                            getUserInfoStore().saveUserInfo(userInfo);
                        } else {
                            Log.d("UserCenter:", "get user info failed code=" + response.code + " msg= " + response.message);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserInfoResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(UserInfoResponse response) {
                // Status 1 is sent only on full success; failures reach the caller's callback
                // alone, never the status listener.
                if (response.success) {
                    if (loginCallback != null) {
                        loginCallback.onSuccess();
                    }
                    if (stateListener != null)
                        stateListener.onStatusChanged(1);
                } else {
                    if (loginCallback != null) {
                        loginCallback.onError(response.code, response.message);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Zone switches go to zoneListener, or to loginCallback as -999 if there is none.
                // HTTP errors pass on their code and message. Anything else becomes -999 with the
                // exception message.
                if (e instanceof SwitchZoneEx) {
                    if (zoneListener != null)
                        zoneListener.onZoneSwitch(((SwitchZoneEx) e).zone);
                    else if (loginCallback != null)
                        loginCallback.onError(-999L, "The user is not in the current zone");
                } else if (e instanceof HttpException) {
                    // The HTTP status is passed as the error code, so the same callback can
                    // receive HTTP statuses as well as server codes.
                    HttpException httpEx = (HttpException) e;
                    Log.d("DordeNoHttpCore",
                            "HttpException code=" + httpEx.code() + ",msg=" + httpEx.message(), e);
                    if (loginCallback != null) {
                        loginCallback.onError(httpEx.code(), httpEx.message());
                    }
                } else {
                    Log.e("DordeNoHttpCore", "LoginResponse=", e);
                    if (loginCallback != null) {
                        loginCallback.onError(-999L, e.getMessage());
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Null when nothing has been saved.
     */
    UserInfo getUserInfo() {
        return getUserInfoStore().getUserInfo();
    }

    boolean isLoggedIn() {
        // All three must hold: a saved user, a nonzero uid and a non-empty token; a user saved
        // without a token counts as logged out.
        return (getUserInfoStore().getUserInfo() != null
                && getUserInfoStore().getUserInfo().uid != 0
                && !TextUtils.isEmpty(getUserInfoStore().getUserInfo().token));
    }

    /**
     * Called when a token refresh returns one of two server codes; it clears the saved user like
     * logout but reports status 3 instead of 2.
     */
    void kickOut() {
        getUserInfoStore().clearUserInfo();
        if (stateListener != null) {
            stateListener.onStatusChanged(3);
        }
    }

    void logout() {
        getUserInfoStore().clearUserInfo();
        if (stateListener != null) {
            stateListener.onStatusChanged(2);
        }
    }


    /**
     * Built lazily on first use from appContext, then reused for the life of the manager.
     */
    private UserInfoStore getUserInfoStore() {
        if (userInfoStore == null) {
            userInfoStore = new UserInfoStore(appContext);
        }
        return userInfoStore;
    }

    /**
     * Status 4 goes to the listener argument while kickOut reports to stateListener; init2 passes
     * the same object to both.
     */
    void refreshToken(final UserStatusListener listener) {
        // just(true) only carries the chain, so the isLoggedIn check, which reads the store, runs
        // on an io thread.
        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<Boolean, ObservableSource<LoginResponse>>() {
                    @Override
                    public ObservableSource<LoginResponse> apply(Boolean flag) throws Exception {
                        if (isLoggedIn()) {
                            return UserApiClient.refreshToken(getUserInfo().uid, getUserInfo().token);
                        }
                        // When no user is saved the chain ends in the empty onError, so nothing is
                        // reported.
                        return Observable.error(new IllegalArgumentException("No Login User"));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LoginResponse resp) {
                        if (!resp.success) {
                            // Only these two codes sign the user out; any other failure leaves the
                            // saved user untouched and notifies nobody.
                            if (resp.code == 10101004L || resp.code == 10103002L) {
                                Log.d("UserCenter:", "DordeNoUserCenter refreshToken TYPE_kICK_OUT");
                                kickOut();
                            }

                        } else {
                            if (listener != null) {
                                listener.onStatusChanged(4);
                            }
                            Log.d("UserCenter:", "DordeNoUserCenter TYPE_TOKEN_REFRESH_SUCCESS");
                        }
                    }

                    // Network and other errors are dropped, and the saved user stays logged in.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Adds a third-party binding for the logged-in user on the server, then copies it into the
     * saved UserInfo.
     */
    void bindSnsAccount(final LoginParams account, final UserCallback bindCallback) {
        //先检查是否登录了，没有登录则返回错误
        if (!isLoggedIn()) {
            if (bindCallback != null) {
                bindCallback.onError(-999L, "No Login User");
            }
            return;
        }
        // The subscribeOn further down still moves this request and the doOnNext step to an io
        // thread, because subscribeOn acts on the whole upstream wherever it is placed.
        UserApiClient.bindAccount(getUserInfo().uid.longValue(), getUserInfo().token, account).doOnNext(new Consumer<BindResponse>() {
            @Override
            public void accept(BindResponse response) throws Exception {
                if (response.success) {
                    // 更新本地保存的绑定sns信息
                    UserInfo userInfo = getUserInfo();
                    UserInfo.SnsBindInfo snsBind = new UserInfo.SnsBindInfo();
                    snsBind.snsId = account.getAccountId();
                    snsBind.accountType = account.getAccountType().value;
                    snsBind.accessToken = account.getAccountToken();
                    snsBind.refreshToken = account.getRefreshToken();
                    if (userInfo.mSnsBindList == null) {
                        userInfo.mSnsBindList = new HashMap<>();
                    }
                    // Same key scheme as login: one binding per account type, so binding a second
                    // account of the same type replaces the first locally.
                    userInfo.mSnsBindList.put(String.valueOf(account.getAccountType().value), snsBind);
                    // Saved before the main-thread callback, so code run from onSuccess sees the
                    // new binding in getUserInfo.
                    getUserInfoStore().saveUserInfo(userInfo);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BindResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BindResponse response) {
                if (response.success) {
                    if (bindCallback != null) {
                        bindCallback.onSuccess();
                    }
                } else {
                    if (bindCallback != null) {
                        bindCallback.onError(response.code, response.message);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Same error mapping as login, without the zone-switch case.
                if (e instanceof HttpException) {
                    HttpException httpEx = (HttpException) e;
                    Log.d("DordeNoHttpCore",
                            "HttpException code=" + httpEx.code() + ",msg=" + httpEx.message(), e);
                    if (bindCallback != null) {
                        bindCallback.onError(httpEx.code(), httpEx.message());
                    }
                } else {
                    Log.e("DordeNoHttpCore", "LoginResponse=", e);
                    if (bindCallback != null) {
                        bindCallback.onError(-999L, e.getMessage());
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
