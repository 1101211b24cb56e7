package com.dordeno.jallarix.vivaiap.payment;

/**
 * Told of every payment result.
 */
public interface PaymentReporter {
    void onReport(PayResult payResult);
}
