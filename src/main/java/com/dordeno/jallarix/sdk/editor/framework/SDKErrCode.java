package com.dordeno.jallarix.sdk.editor.framework;

public interface SDKErrCode {
    /**
     * The API returns successfully.
     */
    int RESULT_OK = 0;
    /**
     * The API fails.
     */
    int ERR_FAIL = 1;
    /**
     * API invalid parameter
     */
    int ERR_INVALID_PARAMETER = 2;
    /**
     * API memory problem
     */
    int ERR_NO_MEMORY = 3;
    /**
     * API unsupported
     */
    int ERR_UNSUPPORTED = 4;
    /**
     * SDK not ready
     */
    int ERR_NOT_READY = 5;
    /**
     * SDK busy
     */
    int ERR_BUSY = 6;
    /**
     * Values jump from 6 to 11, so compare against the named constants and not against a range.
     */
    int ERR_NO_DISK = 11;
}
