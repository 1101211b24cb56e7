package com.dordeno.mobile.platform.ucenter.model;

/**
 * Ends a login whose user belongs to another zone; zone names that zone.
 */
public class SwitchZoneEx extends Exception {
    public String zone;
}
