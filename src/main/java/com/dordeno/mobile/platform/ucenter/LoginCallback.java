/*
 * Callback for a login attempt that reports either plain success or a numeric failure code with
 * its message.
 */
package com.dordeno.mobile.platform.ucenter;

public interface LoginCallback {
    void onSuccess();
    void onFailure(long code, String msg);
}
