/*
 * Listens for connectivity broadcasts and, once a mobile or Wi-Fi network is connected while
 * RouteManager holds no route config, asks RouteManager to fetch one. register attaches one
 * receiver to the HttpCore context, guarded by a static flag so repeated calls add nothing.
 * onReceive then checks isNetworkAvailable and the cached config before deciding.
 */
package com.dordeno.mobile.platform.route;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.route.api.model.RouteConfigResponse;

class NetworkReceiver extends BroadcastReceiver {
    /**
     * Set only once a context was found, so a call made before HttpCore has a context can be
     * repeated later.
     */
    static boolean registered = false;

    static void register() {
        if (registered || HttpCore.getContext() == null) {
            return;
        }

        registered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkReceiver receiver = new NetworkReceiver();
        HttpCore.getContext().registerReceiver(receiver, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //广播注册时收到的sticky广播，忽略
        boolean isSticky = isInitialStickyBroadcast();
        boolean isAvailable = isNetworkAvailable(context);
        Log.d("DordeNoHttpCore", "RouteNetworkReceiver NetWork:" + isAvailable + ",isSticky:" + isSticky);
        // Only a live change counts: the broadcast replayed at registration is skipped even when
        // the network is up, and a disconnect does nothing.
        if (!isSticky && isAvailable) {
            RouteConfigResponse config = RouteManager.getInstance().getCachedRouteConfig();
            boolean haveCache = config != null;
            Log.d("DordeNoHttpCore", "RouteNetworkReceiver haveCache " + haveCache);

            // getCachedRouteConfig also reads the store, so a config saved by an earlier run
            // counts as a cache and suppresses the request.
            if (!haveCache) {
                RouteManager.getInstance().refreshRoute();
            }
        }
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            // Other transports such as Ethernet count as unavailable.
            if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }
}
