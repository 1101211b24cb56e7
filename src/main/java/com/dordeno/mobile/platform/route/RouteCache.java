/*
 * Holds the active zone-to-domains map and the zone and country in static fields shared by the
 * whole process. load fills them from RouteManager's cached config, or from fallback JSON when
 * that yields nothing. Later server responses replace them through saveConfig and setZoneCountry,
 * and getDomains picks one zone's map by key priority.
 */
package com.dordeno.mobile.platform.route;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.route.api.model.RouteConfigResponse;

import java.util.HashMap;

class RouteCache {
    private static String zone;
    private static String country;
    /**
     * Outer key is a zone name; inner map takes each domain name to its URL.
     */
    private static HashMap<String, HashMap<String, String>> zoneDomains = new HashMap<>();
    private static String preferredKey;
    private static String fallbackKey;


    static void load(String preferredKey, String fallbackKey, String fallbackConfig) {
        RouteConfigResponse config = RouteManager.getInstance().getCachedRouteConfig();
        if (config != null) {
            zone = config.data.zone;
            country = config.data.country;
            saveConfig(config);
        }

        RouteCache.fallbackKey = fallbackKey;
        RouteCache.preferredKey = preferredKey;

        // The fallback is parsed only when no cached config produced any zones and both fallback
        // values are non-empty.
        if (zoneDomains.size() == 0 && !TextUtils.isEmpty(fallbackKey) && !TextUtils.isEmpty(fallbackConfig)) {
            Gson gson = new Gson();
            config = gson.fromJson(fallbackConfig, RouteConfigResponse.class);
            saveConfig(config);
        }
    }

    static void saveConfig(RouteConfigResponse config) {
        if (config == null || config.data == null) return;
        HashMap<String, HashMap<String, String>> domains = new HashMap<>();

        for (RouteConfigResponse.Zones z : config.data.zones) {
            HashMap<String, String> itemDomains = new HashMap<>();
            for (RouteConfigResponse.Domain d : z.domainList) {
                itemDomains.put(d.domain, d.url);
            }
            domains.put(z.zone, itemDomains);
        }
        // A fresh map is built and swapped in whole, so a zone missing from the new config
        // disappears; a repeated zone or domain name keeps its last entry.
        zoneDomains = domains;
    }

    static HashMap<String, String> getDomains() {
        // The first non-empty key wins with no fall-through: with preferredKey "hz" and no "hz"
        // zone in the map, the result is null even if zone matches an entry.
        if (!TextUtils.isEmpty(preferredKey))
            return zoneDomains.get(preferredKey);

        if (!TextUtils.isEmpty(zone))
            return zoneDomains.get(zone);

        if (!TextUtils.isEmpty(fallbackKey))
            return zoneDomains.get(fallbackKey);
        return null;
    }

    static void setZoneCountry(String zone, String country) {
        RouteCache.zone = zone;
        RouteCache.country = country;
    }

    static String getZone() {
        return TextUtils.isEmpty(zone) ? null : zone;
    }

    static String getCountry() {
        return TextUtils.isEmpty(country) ? null : country;
    }

}
