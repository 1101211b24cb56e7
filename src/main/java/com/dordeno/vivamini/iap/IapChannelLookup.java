/*
 * Looks up a payment channel by key; PaymentChannelRegistry caches the channels it returns.
 */
package com.dordeno.vivamini.iap;

import com.dordeno.vivamini.iap.dispatch.PaymentChannel;

public interface IapChannelLookup {
    PaymentChannel getChannel(String key);
}
