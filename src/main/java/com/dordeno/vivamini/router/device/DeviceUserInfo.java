/*
 * Public fields for device id, duid and zone code; @Keep shields the class from code shrinking.
 */
package com.dordeno.vivamini.router.device;

import androidx.annotation.Keep;

@Keep
public class DeviceUserInfo {
    public String deviceId;
    public long duid;
    public String zoneCode;
}
