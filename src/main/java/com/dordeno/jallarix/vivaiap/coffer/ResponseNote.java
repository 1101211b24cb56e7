package com.dordeno.jallarix.vivaiap.coffer;

/**
 * The outcome of a request for resources: success, the server's code (0 when it gave none) and
 * its message.
 */
public class ResponseNote {
    private final boolean success;
    private final int code;
    private final String message;

    public ResponseNote(boolean success, String message) {
        this(success, 0, message);
    }

    public ResponseNote(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ResponseNote{success=" + success + ", code=" + code + ", message='" + message + "'}";
    }
}
