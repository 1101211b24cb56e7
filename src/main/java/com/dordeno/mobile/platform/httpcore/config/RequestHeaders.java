/*
 * Plain mutable holder that an HttpInterceptor fills and ApiCreator and BaseHttpRequest read; any
 * of its fields may be null.
 */
package com.dordeno.mobile.platform.httpcore.config;

import com.dordeno.mobile.platform.httpcore.ServerEnvironment;

/**
 * Per-request values: who calls, from which device, and which server environment answers.
 */
public class RequestHeaders {
    /**
     * Boxed so that null can stand for no logged-in user, in which case readers leave the user id
     * out.
     */
    private Long userId;
    private String deviceId;
    private ServerEnvironment serverEnvironment;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public ServerEnvironment getServerEnvironment() {
        return serverEnvironment;
    }

    public void setServerEnvironment(ServerEnvironment serverEnvironment) {
        this.serverEnvironment = serverEnvironment;
    }
}
