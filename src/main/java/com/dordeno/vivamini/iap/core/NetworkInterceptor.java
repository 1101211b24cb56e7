/*
 * Payment interceptor registered under the key network_status that never blocks a payment, because
 * intercept always returns false.
 */
package com.dordeno.vivamini.iap.core;

import android.content.Context;

public class NetworkInterceptor implements PayInterceptor {
    @Override
    public boolean intercept(Context context) {
        return false;
    }

    @Override
    public String key() {
        return "network_status";
    }
}
