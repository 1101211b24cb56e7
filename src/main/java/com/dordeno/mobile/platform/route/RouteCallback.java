/*
 * Tells a listener that routes are usable and where they came from.
 */
package com.dordeno.mobile.platform.route;

public interface RouteCallback {
    enum RouteSource {
        DEFAULT, CACHE, HTTP
    }

    void onRouteReady(RouteSource source);
}
