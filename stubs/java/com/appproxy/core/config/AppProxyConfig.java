/*
 * Stand-in for the app-proxy library (com.appproxy.core.config), which is not served: its
 * configuration entry. init() records that the library was set up.
 */
package com.appproxy.core.config;

public final class AppProxyConfig {
    private static volatile boolean initialized;

    private AppProxyConfig() {
    }

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
