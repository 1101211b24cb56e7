package com.dordeno.vivamini.device.core;

import com.dordeno.vivamini.device.login.DeviceRegistrar;

/**
 * Started by NetworkInitializer once HttpCore is set up: logs the device in for the current zone.
 */
public class DeviceInitializer {

    public static void init() {
        DeviceRegistrar.reportZone();
    }
}
