/*
 * Receives named events with string parameters, and integer login status codes, from the device
 * login code.
 */
package com.dordeno.mobile.platform.device;

import java.util.HashMap;

public interface DeviceCallback {
    void onEvent(String eventId, HashMap<String, String> paramMap);

    void onStatus(int status);
}
