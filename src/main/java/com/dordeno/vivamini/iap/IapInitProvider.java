/*
 * Stores one IapSubListener in a static field and initializes ApkChannelHelper when init is
 * called.
 */
package com.dordeno.vivamini.iap;

import com.dordeno.vivamini.iap.core.ApkChannelHelper;

public final class IapInitProvider {

    private static IapSubListener iapSublistener;

    private static void registerSubListener(IapSubListener iapSublistener) {
        IapInitProvider.iapSublistener = iapSublistener;
    }

    public static IapSubListener getSubListener() {
        // Returns null until init has been called, and the latest listener after repeated calls.
        return iapSublistener;
    }

    /**
     * The listener is stored before ApkChannelHelper.init runs, so it is already readable while
     * that call runs.
     */
    public static void init(IapSubListener iapSublistener) {
        registerSubListener(iapSublistener);
        ApkChannelHelper.init();
    }
}
