/*
 * Public entry point that forwards initialization and callback setup to RouteManager and reads
 * domains, zone and country from RouteCache.
 */
package com.dordeno.mobile.platform.route;

import java.util.HashMap;

public class RouteHelper {
    /**
     * RouteManager logs under this tag too.
     */
    public static final String TAG = "a";

    /**
     * 初始化路由
     *
     * @param routeMode 1 请求海外路由，3 优先使用 hz 区域
     */
    public static void init(int routeMode, String fallbackKey, String routeConfig) {
        // Returns at once; loading runs on a background thread.
        RouteManager.getInstance().start3(routeMode, fallbackKey, routeConfig);
    }

    public static void setCallback(RouteCallback callback) {
        RouteManager.getInstance().setCallback(callback);
    }

    public static HashMap<String, String> getDomains() {
        return RouteCache.getDomains();
    }

    public static String getZone(){
        return RouteCache.getZone();
    }

    public static String getCountry(){
        return RouteCache.getCountry();
    }
}
