package com.dordeno.vivamini.device;

import com.dordeno.mobile.platform.route.country.CountryZone;
import com.dordeno.mobile.platform.route.country.Zone;

/**
 * The country and server zone the app works in, as device login, push and the HTTP layer read
 * them. The app serves China only, so the zone is the big-China zone and the country CN.
 */
public class CountryInfo {

    private static volatile CountryInfo instance;

    private final CountryZone countryZone = new CountryZone();

    private CountryInfo() {
        countryZone.setType(CountryZone.Type.LOCALE);
        countryZone.setCountryCode("CN");
        countryZone.setZone(Zone.ZONE_BIG_CHINA);
    }

    public static CountryInfo getInstance() {
        if (instance == null) {
            synchronized (CountryInfo.class) {
                if (instance == null) {
                    instance = new CountryInfo();
                }
            }
        }
        return instance;
    }

    public String getCountryCode() {
        return countryZone.getCountryCode();
    }

    /**
     * The zone's short code ("hz"), which device login stores and compares.
     */
    public String getZoneCode() {
        return countryZone.getZone().value();
    }

    /**
     * The zone as the number HttpCore's InitConfig takes: its place in Zone.
     */
    public String getZone() {
        return String.valueOf(countryZone.getZone().ordinal());
    }

    public boolean isInChina() {
        return "CN".equals(getCountryCode());
    }

    /**
     * The product id of this app on the servers (the same value DeviceRouter falls back to).
     */
    public String getAppProductId() {
        return "15";
    }
}
