/*
 * Base for a payment path that runs doPay only when no registered condition reports itself
 * available. Conditions are keyed, so adding one with an existing key replaces the earlier one.
 */
package com.dordeno.vivamini.iap.dispatch;

import android.content.Context;

import com.dordeno.jallarix.vivaiap.payment.InformerPayResult;

import java.util.HashMap;
import java.util.Map;

public abstract class PaymentGate {
    private Map<String, PaymentCondition> conditions = new HashMap<>();

    public PaymentGate() {
        // Every gate starts with the network condition; a subclass can replace it by adding
        // another condition under the key "network_status".
        addCondition(new NetworkStatusCondition());
    }

    protected void addCondition(PaymentCondition condition) {
        if (condition == null) {
            return;
        }
        conditions.put(condition.getKey(), condition);
    }

    // Any condition that holds stops the payment.
    void tryPay(Context context, String skuId, String transId, InformerPayResult callback) {
        boolean any = false;
        if (conditions != null
                && !conditions.isEmpty()) {
            for (PaymentCondition condition : conditions.values()) {
                if (condition == null) {
                    continue;
                }
                if (condition.isAvailable(context)) {
                    any = true;
                    break;
                }
            }
        }

        // A blocked payment ends here without invoking the callback.
        if (!any) {
            doPay(context, skuId, transId, callback);
        }
    }

    protected abstract void doPay(Context context, String skuId, String transId, InformerPayResult callback);
}
