package com.dordeno.mobile.platform.device;

/**
 * Public entry point. Both calls go to the single DeviceLoginManager instance.
 */
public class DeviceLoginFacade {
    public static void init(String zoneCode, String appKey,
                            DeviceLoginCallback callback) {
        DeviceLoginManager.getInstance().init2(zoneCode, appKey, callback);
    }

    /**
     * Returns null until a device id has been registered or found in the cache.
     */
    public static DeviceUserInfo getUserInfo() {
        return DeviceLoginManager.getInstance().getUserInfo();
    }
}
