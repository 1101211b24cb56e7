/*
 * Implements the routed UserService on top of UserCenter. Login starts by opening
 * LoginDialogActivity, login state is read from UserCenter, and user info is copied into one
 * reused UserInfo2 on each getUserInfo call. Logout and the forced logout in refreshInfo both
 * refresh coins and notify the shared observer registry, as LoginDialogActivity does after a
 * successful login.
 */
package com.dordeno.vivamini.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.UserStatusListener;
import com.dordeno.mobile.platform.ucenter.api.UserApiClient;
import com.dordeno.mobile.platform.ucenter.api.model.UserInfoResponse;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;
import com.dordeno.sns.base.ShareConfig;
import com.dordeno.vivamini.router.iap.IapRouter;
import com.dordeno.vivamini.router.user.UserInfo2;
import com.dordeno.vivamini.router.user.UserObserver;
import com.dordeno.vivamini.router.user.UserRouter;
import com.dordeno.vivamini.router.user.UserService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/User/Service")
public class UserServiceImpl implements UserService {

    /**
     * Static and public so LoginDialogActivity and the mine header can notify the same observers
     * after a login or bind.
     */
    public static UserObserverRegistry userRegistry = new UserObserverRegistry();

    /**
     * Created on first use and then overwritten field by field, so callers that keep the object
     * see later updates; it is set to null while no user is logged in.
     */
    private UserInfo2 cacheUserInfo = null;

    @Override
    public void init(Context context) {

    }

    @Override
    public void initUserCenter() {
        // The status listener only logs the status value.
        UserCenter.init(AppContext.getApplication(), new UserStatusListener() {
            @Override
            public void onStatusChanged(int status) {
                Log.d("UserCenter:", "status=" + status);
            }
        });
    }

    /**
     * A null activity returns without starting anything, even when no callback is given. With no
     * callback the dialog starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK
     * because it is not an activity; with a callback the intent and callback go to
     * ActivityResultFragment.launch on the given activity.
     */
    @Override
    public void startLogin(final FragmentActivity activity, final Runnable loginSuccCall) {
        if (activity == null) {
            return;
        }
        Intent intent = null;
        if (loginSuccCall == null) {
            intent = new Intent(AppContext.getApplication(), LoginDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getApplication().startActivity(intent);
        } else {
            intent = new Intent(activity, LoginDialogActivity.class);
            ActivityResultFragment.launch(activity, intent, loginSuccCall);
        }
    }

    @Override
    public boolean hasLogin() {
        return UserCenter.isLoggedIn();
    }

    /**
     * Refreshes the cache from UserCenter before returning it, so each call reflects the current
     * login and returns null when logged out.
     */
    @Override
    public UserInfo2 getUserInfo() {
        bindUserInfo();
        return cacheUserInfo;
    }

    @Override
    public void addObserver(UserObserver userObserver) {
        userRegistry.addObserver(userObserver);
    }

    @Override
    public void removeObserver(UserObserver userObserver) {
        userRegistry.removeObserver(userObserver);
    }

    @Override
    public String getWXAppKey() {
        return ShareConfig.getInstance().getWechatAppKey(AppContext.getApplication());
    }

    /**
     * UserCenter.logout runs first, so the coin refresh and the observers run after it has
     * returned.
     */
    @Override
    public void logout() {
        UserCenter.logout();
        IapRouter.refreshCoin();
        userRegistry.notifyUserChanged();
    }

    @Override
    public void refreshInfo() {
        // Runs only while logged in; the response is handled on the main thread, and a network
        // error is ignored, which leaves the user logged in.
        if (UserRouter.hasLogin()) {
            // Codes 10103002 and 10101004 force a logout through logout(), which also
            // refreshes coins and notifies observers.
            UserApiClient.fetchUserInfo(getUserInfo().uid, getUserInfo().token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserInfoResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserInfoResponse response) {
                            handleResponse(response);
                        }

                        public void handleResponse(UserInfoResponse response) {
                            Log.d("UserCenter:", "refresh info " + response.success + ",code=" + response.code);
                            if (response.code == 10103002L
                                    || response.code == 10101004L) {
                                UserServiceImpl.this.logout();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }


    /**
     * Copies each field from UserCenter's UserInfo into the cache. An empty or null nickname is
     * replaced with a fixed default name, so nickname is never empty while a user is logged in.
     */
    private void bindUserInfo() {
        UserInfo userInfo = UserCenter.getUserInfo();
        if (userInfo == null) {
            cacheUserInfo = null;
            return;
        }

        if (cacheUserInfo == null) {
            cacheUserInfo = new UserInfo2();
        }
        cacheUserInfo.uid = userInfo.uid;
        cacheUserInfo.token = userInfo.token;
        cacheUserInfo.nickname = TextUtils.isEmpty(userInfo.nickname) ? "点点" : userInfo.nickname;
        cacheUserInfo.unionId = userInfo.unionId;
        cacheUserInfo.platformUserId = userInfo.platformUserId;
        cacheUserInfo.productId = userInfo.productId;
        cacheUserInfo.avatarUrl = userInfo.avatarUrl;
        cacheUserInfo.gender = userInfo.gender;
        cacheUserInfo.accountType = userInfo.accountType;
        cacheUserInfo.address = userInfo.address;
    }
}
