/*
 * Maps every scene to a newly built domestic payment channel; the scene argument is never read.
 */
package com.dordeno.vivamini.iap.biz;

import com.dordeno.vivamini.iap.IapChannelLookup;
import com.dordeno.vivamini.iap.dispatch.PaymentChannel;

class DomesticIapFactory implements IapChannelLookup {

    @Override
    public PaymentChannel getChannel(String scene) {
        return new DomesticIapProvider();
    }
}
