/*
 * Public-field holder for device identity, zone code and last request time.
 */
package com.dordeno.mobile.platform.device.model;

import androidx.annotation.Keep;

@Keep
public class DeviceUserInfo {
    public long lastRequestTime;
    public long duid;
    public String zoneCode;
    public String deviceId;
}
