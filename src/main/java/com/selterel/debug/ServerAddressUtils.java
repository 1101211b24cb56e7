package com.selterel.debug;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * The address the debug server is reached at from the same Wi-Fi network.
 */
public class ServerAddressUtils {

    public static String getAddress(Context context, int port) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "not available";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return "not available";
        }
        // getIpAddress holds the address little-endian: the first byte is the lowest.
        return String.format(Locale.US, "http://%d.%d.%d.%d:%d",
                ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff, port);
    }
}
