/*
 * Persists the logged-in UserInfo as JSON in one secure string of a shared-preference file. An
 * in-memory copy answers reads until it is cleared.
 */
package com.dordeno.mobile.platform.ucenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;
import com.elnerex.mobile.component.sharedpref.PrefStore;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;

/**
 * 用户信息存取类
 */
class UserInfoStore {

    private PrefStore sharedPref;
    /**
     * Filled by the first successful read or by any save; clearUserInfo empties it.
     */
    private UserInfo cachedUserInfo = null;

    UserInfoStore(Context appContext) {
        if (sharedPref == null)
            sharedPref = SharedPrefFactory.create(appContext, "qv_login_user");
    }

    void saveUserInfo(UserInfo userInfo) {
        // A user without a uid is ignored, so nothing is written for it.
        if (userInfo == null || userInfo.uid == null) return;
        synchronized (UserInfoStore.class) {
            cachedUserInfo = userInfo;
            String json = new Gson().toJson(userInfo);
            sharedPref.putSecureString("info", json);
        }
    }

    UserInfo getUserInfo() {
        if (cachedUserInfo != null) {
            return cachedUserInfo;
        }
        String json = sharedPref.getSecureString("info", null);
        if (TextUtils.isEmpty(json))
            return null;
        // Only the parse and the cache update are locked; the preference read above is not.
        synchronized (UserInfoStore.class) {
            cachedUserInfo = new Gson().fromJson(json, UserInfo.class);
            return cachedUserInfo;
        }
    }

    void clearUserInfo() {
        sharedPref.removeSecure("info");
        cachedUserInfo = null;
    }
}
