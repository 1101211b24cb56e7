/*
 * Stores the process-wide channel lookup; installing one immediately refreshes the domestic
 * channel it supplies.
 */
package com.dordeno.vivamini.iap;

import com.dordeno.vivamini.iap.dispatch.IapPaymentFacade;

public final class IapProviderHolder {
    private static IapChannelLookup provider;

    private static void assignProvider(IapChannelLookup provider) {
        IapProviderHolder.provider = provider;
    }

    public static IapChannelLookup getProvider() {
        return provider;
    }

    public static void installProvider(IapChannelLookup provider) {
        assignProvider(provider);
        // Must follow the assignment, because refresh resolves the channel through getProvider();
        // channels the registry already cached are kept.
        IapPaymentFacade.refresh();
    }
}
