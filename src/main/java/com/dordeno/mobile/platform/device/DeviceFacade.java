/*
 * Static entry points that forward login and user-info lookups to the package-private
 * DeviceLoginManager singleton. Callers outside the package use these methods to reach it.
 */
package com.dordeno.mobile.platform.device;

import com.dordeno.mobile.platform.device.model.DeviceUserInfo;

public class DeviceFacade {

    @Deprecated
    public static void login(String zoneCode, String uuid, DeviceCallback callback) {
        DeviceLoginManager.getInstance().login(zoneCode, uuid, callback);
    }

    public static DeviceUserInfo getUserInfo() {
        return DeviceLoginManager.getInstance().getUserInfo();
    }
}
