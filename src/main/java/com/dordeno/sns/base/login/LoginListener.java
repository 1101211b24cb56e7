/*
 * Callbacks through which a login handler reports success, error or cancel, each tagged with the
 * platform int.
 */
package com.dordeno.sns.base.login;

import android.os.Bundle;

/**
 * Login listener
 */

public interface LoginListener {
    void onSuccess(int platform, final Bundle data);

    void onError(int platform, int errorCode, String failReason);

    void onCancel(int platform);
}
