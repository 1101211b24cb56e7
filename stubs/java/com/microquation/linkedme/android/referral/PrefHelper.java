/*
 * Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android), which is not
 * served: the SDK's stored settings. The device brand/model/start-type lists come from the
 * LinkedME server's configuration; the stand-in has no server, so they are empty.
 */
package com.microquation.linkedme.android.referral;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
    private final SharedPreferences prefs;

    private PrefHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("linkedme_referral_prefs", Context.MODE_PRIVATE);
    }

    public static PrefHelper getInstance(Context context) {
        return new PrefHelper(context);
    }

    /**
     * Comma-separated device brands the server configured for its local link server.
     */
    public String getDeviceBrand() {
        return prefs.getString("device_brand", "");
    }

    /**
     * Comma-separated device models the server configured for its local link server.
     */
    public String getDeviceModel() {
        return prefs.getString("device_model", "");
    }

    /**
     * Comma-separated start types, one per configured brand.
     */
    public String getStartType() {
        return prefs.getString("start_type", "");
    }

    public void setHttpServerUriScheme(String uriScheme) {
        prefs.edit().putString("http_server_uri_scheme", uriScheme).apply();
    }
}
