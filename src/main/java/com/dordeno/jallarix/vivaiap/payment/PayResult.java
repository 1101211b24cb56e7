package com.dordeno.jallarix.vivaiap.payment;

import android.os.Bundle;

/**
 * The outcome of one payment: success, a code (0 for success, -1 for a failure without one),
 * the paid resource id, a message and extras such as the order id.
 */
public class PayResult {
    private final boolean success;
    private final int code;
    private final String resId;
    private final String message;
    private final Bundle extra = new Bundle();

    public PayResult(boolean success, String resId, String message) {
        this(success, success ? 0 : -1, resId, message);
    }

    public PayResult(boolean success, int code, String resId, String message) {
        this.success = success;
        this.code = code;
        this.resId = resId;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getResId() {
        return resId;
    }

    public String getMessage() {
        return message;
    }

    public Bundle getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "PayResult{success=" + success + ", code=" + code + ", resId='" + resId
                + "', message='" + message + "'}";
    }
}
