/*
 * Result callback for login and binding: either success, or a numeric code with a message.
 */
package com.dordeno.mobile.platform.ucenter;

public interface UserCallback {
    void onSuccess();

    void onError(long code, String msg);
}
