/*
 * Maps each region constant to a short string key, and getZoneByStr does the reverse lookup.
 */
package com.dordeno.mobile.platform.route.country;

import androidx.annotation.Keep;

/**
 * area
 */
@Keep
public enum Zone {
    ZONE_BIG_CHINA("hz"),
    ZONE_EAST_ASIA("asia1"),
    ZONE_AMERICAN("us"),
    ZONE_MIDDLE_EAST("meast"),
    ;

    private String zone;

    Zone(String zone) {
        this.zone = zone;
    }

    public String value() {
        return zone;
    }

    /**
     * Scans the values in order with a case-sensitive match. It returns null instead of throwing
     * for an unknown or null string, so callers must check the result.
     */
    public static Zone getZoneByStr(String zoneStr) {
        Zone[] zones = values();
        for (Zone zone : zones) {
            if (zone.value().equals(zoneStr)) {
                return zone;
            }
        }
        return null;
    }
}
