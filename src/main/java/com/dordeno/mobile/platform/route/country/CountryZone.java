/*
 * Records a country code, the Zone it maps to, and the Type of source that decided them.
 * setCountryCode and setZone ignore empty or null input, so a value that has been set can never be
 * cleared.
 */
package com.dordeno.mobile.platform.route.country;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class CountryZone {

    @Keep
    public enum Type {
        USER,//user set
        SIM,//according tosimDetermine the area
        IP,//according todeviceipDetermine the area
        LOCALE,//local language
    }

    private Type mType ;
    private String mCountryCode ;
    private Zone  mZone ;

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String code) {
        // TextUtils.isEmpty treats both null and "" as empty, so the previous code is kept in
        // either case.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        mCountryCode = code;
    }

    public Zone getZone() {
        return mZone;
    }

    public void setZone(Zone zone) {
        if (zone == null) {
            return ;
        }
        mZone = zone;
    }
}
