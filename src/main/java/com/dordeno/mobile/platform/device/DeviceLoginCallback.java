package com.dordeno.mobile.platform.device;

/**
 * 获得DeviceId 回调类
 */
public interface DeviceLoginCallback {
    /**
     * statusCode = 1 初始化成功（读取缓存）
     * statusCode = 2 注册DeviceLogIn成功
     * statusCode = 3 注册DeviceLogIn失败
     *
     * @param statusCode 状态码
     */
    void onStatus(int statusCode);
}
