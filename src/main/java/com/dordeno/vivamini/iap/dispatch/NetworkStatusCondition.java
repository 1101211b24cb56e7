/*
 * Payment condition keyed "network_status" whose check always reports false, so it never blocks a
 * payment in PaymentGate.
 */
package com.dordeno.vivamini.iap.dispatch;

import android.content.Context;

public class NetworkStatusCondition implements PaymentCondition {
    @Override
    public String getKey() {
        return "network_status";
    }

    @Override
    public boolean isAvailable(Context context) {
        // do nothing
        return false;
    }
}
