/*
 * Lists ARouter route paths in two groups, app lifecycle and splash lifecycle, as public static
 * string arrays.
 */
package com.dordeno.vivamini.router.service;

/**
 * ARouter.PATH,分组的
 */

public class RouterPaths {

    public static String[] appLifeCyclePaths = new String[]{
            "/AppRouter/AppLifeCycle",
            "/VideoEdit/AppLifeCycle",
            "/VideoIap/AppLifecycle"
    };

    public static String[] splashLifeCyclePaths = new String[]{
            "/AppRouter/SplashLifeCycle",
            "/VideoEdit/SplashLifeCycle"
    };

}
