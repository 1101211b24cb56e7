/*
 * User account provider contract; UserRouter forwards every call here except refreshInfo, which
 * callers must reach through the provider itself.
 */
package com.dordeno.vivamini.router.user;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 用户功能对外暴露的接口
 */
public interface UserService extends IProvider {

    /**
     * 初始化用户初始化功能
     */
    void initUserCenter();

    /**
     * 检查用户是否已经登录了
     *
     * @return true 已登录
     */
    boolean hasLogin();

    /**
     * 获取当前用户信息
     */
    UserInfo2 getUserInfo();

    /**
     * UserRouter.getWXAppKey returns null instead of calling this when there is no provider.
     */
    String getWXAppKey();

    /**
     * 启动进行登录动作
     */
    void startLogin(FragmentActivity activity, Runnable callback);

    /**
     * 进行登出操作
     */
    void logout();

    /**
     * 添加用户登录信息条目的监听对象
     */
    void addObserver(UserObserver observer);

    /**
     * 移除一个用户登录信息条目监听对象
     */
    void removeObserver(UserObserver observer);

    /**
     * 重新拉取用户信息
     */
    void refreshInfo();
}
