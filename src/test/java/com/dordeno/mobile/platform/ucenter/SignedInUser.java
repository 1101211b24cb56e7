package com.dordeno.mobile.platform.ucenter;

import com.dordeno.mobile.platform.ucenter.model.UserInfo;

import java.lang.reflect.Method;

/**
 * A user who signed in on this device before: the user center's store holds them, as a finished
 * login leaves it (secure prefs cannot persist here, their cipher key being withheld, so the store
 * the user center reads is given the user directly).
 */
public final class SignedInUser {

    private SignedInUser() {
    }

    public static void store(long uid, String nickname) throws Exception {
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.token = "token-" + uid;
        user.nickname = nickname;
        Method store = UserCenterManager.class.getDeclaredMethod("getUserInfoStore");
        store.setAccessible(true);
        ((UserInfoStore) store.invoke(UserCenterManager.getInstance())).saveUserInfo(user);
    }
}
