/*
 * Holds device id, duid, zone code and last request time.
 */
package com.dordeno.mobile.platform.device;

import androidx.annotation.Keep;

@Keep
public class DeviceUserInfo {
    public String deviceId;
    public long duid;
    public String zoneCode;
    public long lastRequestTime;//上次调用requestDeviceId的时间
}
