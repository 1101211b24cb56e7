/*
 * Holds the one PayNetService the host registers, and the first registration wins. Until a service
 * is registered, getService returns a fallback whose charge request fails at once.
 */
package com.dordeno.plugin.net;

import android.util.Log;

import com.google.gson.JsonElement;
import com.dordeno.plugin.net.model.PayCommonReq;

import io.reactivex.Single;

public final class PayNetHolder {
    private static final String TAG = "b";
    private static PayNetService service;

    private PayNetHolder() {
    }

    public static PayNetService getService() {
        // A new fallback is made on each call while unset, so a later setService takes effect on
        // the next getService.
        return service == null ? new UnregisteredPayNetService() : service;
    }

    public static void setService(PayNetService service) {
        // Once a service is set it can't be replaced; later calls only log a warning.
        if (PayNetHolder.service != null) {
            Log.w(TAG, "PayClientNetListener had registered! Don't take effect.");
            return;
        }

        PayNetHolder.service = service;
    }

    private static class UnregisteredPayNetService
            implements PayNetService {
        @Override
        public Single<JsonElement> createChargeToken(PayCommonReq payCommonReq) {
            // The failure arrives through the Single, so subscribers see it in onError rather than
            // as a thrown exception.
            return Single.error(new Throwable("Not register valid PayClientNetListener."));
        }
    }
}
