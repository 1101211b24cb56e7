/*
 * Receives the zone string when login reports that the user belongs to another zone.
 */
package com.dordeno.mobile.platform.ucenter;

/**
 * 用户不在当前地区时，回调其所在的zone
 */
public interface ZoneSwitchListener {
    void onZoneSwitch(String zone);
}
