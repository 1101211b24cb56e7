/*
 * Callbacks for sign-in and sign-out outcomes, each tagged with the platform type.
 */
package com.dordeno.sns.base.auth;

import android.os.Bundle;

public interface SnsAuthListener {

    void onAuthComplete(int type, Bundle authBundle);

    void onAuthCancel(int type);

    void onAuthFail(int type, int code, String msg);

    void onUnAuthComplete(int type);

}
