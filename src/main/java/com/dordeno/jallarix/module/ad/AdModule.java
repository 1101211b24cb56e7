package com.dordeno.jallarix.module.ad;

/**
 * Entry of the ad module: the app registers its delegate once at start, before any ad is asked
 * for.
 */
public final class AdModule {

    private AdModule() {
    }

    public static void register(AdModuleDelegate delegate) {
        AdTracker.getInstance().setDelegate(delegate);
    }
}
