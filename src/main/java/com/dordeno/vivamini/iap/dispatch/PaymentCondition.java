/*
 * A keyed check that, when it reports itself available, stops PaymentGate from paying.
 */
package com.dordeno.vivamini.iap.dispatch;

import android.content.Context;

public interface PaymentCondition {
    String getKey();

    boolean isAvailable(Context context);
}
