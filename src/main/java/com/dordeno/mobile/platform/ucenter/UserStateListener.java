package com.dordeno.mobile.platform.ucenter;

/**
 * State 4 comes only from the token refresh started by init.
 */
public interface UserStateListener {
    /**
     * 用户状态改变
     *
     * @param state 用户状态：1登录 2退出登录 3被踢出 4token刷新成功
     */
    void onStateChanged(int state);
}
