package com.dordeno.jallarix.vivaiap.payment;

/**
 * Gives the pay client of a channel, or null for a channel the app does not offer.
 */
public abstract class PayClientProvider {
    protected abstract PayClient getClient(String channelName);
}
