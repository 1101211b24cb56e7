package com.dordeno.mobile.platform.ucenter;

import android.content.Context;

import com.dordeno.mobile.platform.ucenter.api.LoginParams;
import com.dordeno.mobile.platform.ucenter.api.UserApiClient;
import com.dordeno.mobile.platform.ucenter.api.model.LoginResponse;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;

import io.reactivex.Observable;

/**
 * Public static facade over UserCenterManager. The user store is built from the context given to
 * init.
 */
public class UserCenter {

    /**
     * 初始化，回调用户状态连接
     *
     * @param listener 可为空
     */
    public static void init(Context context, UserStatusListener listener) {
        UserCenterManager.getInstance().init2(context, listener);
    }

    /**
     * 用三方账号登陆
     *
     * @param account      账号
     * @param callback     登录回调，可为空
     * @param zoneListener 不同地区返回的中转登录接口回调，可为空
     */
    public static void login(LoginParams account, UserCallback callback, ZoneSwitchListener zoneListener) {
        UserCenterManager.getInstance().login(account, callback, zoneListener);
    }

    /**
     * 绑定三方账号
     *
     * @param account Sns账号
     * @param callback 绑定回调，可为空
     */
    public static void bindSnsAccount(LoginParams account, UserCallback callback) {
        UserCenterManager.getInstance().bindSnsAccount(account, callback);
    }

    /**
     * 获取login接口的返回值
     *
     * @param token token
     * @return observable
     */
    public static Observable<LoginResponse> fetchLoginResponse(String token) {
        // Calls the API directly. Nothing is saved locally and no listener fires. The login call
        // with only a phone number asks the server to send that phone its SMS code.
        return UserApiClient.loginByPhone(token);
    }

    /**
     * 退出登录
     */
    public static void logout() {
        UserCenterManager.getInstance().logout();
    }

    /**
     * 返回是否已经登录
     *
     * @return boolean
     */
    public static boolean isLoggedIn() {
        // True only when a stored user has a uid other than 0 and a non-empty token.
        return UserCenterManager.getInstance().isLoggedIn();
    }

    public static UserInfo getUserInfo() {
        return UserCenterManager.getInstance().getUserInfo();
    }

}
