package com.dordeno.jallarix.vivaiap.payment;

/**
 * Receives the result of one payment.
 */
public interface InformerPayResult {
    void onReceiveResult(PayResult result);
}
