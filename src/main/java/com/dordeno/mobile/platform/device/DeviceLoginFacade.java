package com.dordeno.mobile.platform.device;

import com.dordeno.mobile.platform.device.model.DeviceUserInfo;

import java.util.HashMap;

/**
 * Public entry point. Both calls go to the single DeviceLoginManager instance.
 */
public class DeviceLoginFacade {
    public static void init(String zoneCode, String appKey,
                            final DeviceLoginCallback callback) {
        // The second value is the caller's device uuid (the open duid), so it goes to login as its
        // uuid. Only the status reaches the callback.
        DeviceLoginManager.getInstance().login(zoneCode, appKey, new DeviceCallback() {
            @Override
            public void onEvent(String eventId, HashMap<String, String> paramMap) {
            }

            @Override
            public void onStatus(int status) {
                if (callback != null) {
                    callback.onStatus(status);
                }
            }
        });
    }

    /**
     * Returns null until a device id has been registered or found in the cache.
     */
    public static DeviceUserInfo getUserInfo() {
        return DeviceLoginManager.getInstance().getUserInfo();
    }
}
