/*
 * Stand-in for Fabric (io.fabric.sdk.android), which is not served: records that Fabric was set up
 * and with which kits. No crash report leaves the device.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Fabric {
    private static final Map<Class<? extends Kit>, Kit> kits = new ConcurrentHashMap<>();
    private static volatile boolean initialized;

    private Fabric() {
    }

    public static void with(Context context, Kit... kitsToStart) {
        for (Kit kit : kitsToStart) {
            kits.put(kit.getClass(), kit);
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The started kit of that class, or null.
     */
    public static <T extends Kit> T getKit(Class<T> kitClass) {
        return kitClass.cast(kits.get(kitClass));
    }
}
