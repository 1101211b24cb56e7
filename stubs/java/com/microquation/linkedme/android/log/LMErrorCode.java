/*
 * Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android), which is not
 * served: an error of deep-link handling.
 */
package com.microquation.linkedme.android.log;

public class LMErrorCode {
    private final String message;
    private final int errorCode;

    public LMErrorCode(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return errorCode + " " + message;
    }
}
