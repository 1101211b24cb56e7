/*
 * Base class for one platform's sign-in. auth() stores the request and its listener, then runs one
 * of two subclass hooks depending on the request's withoutSignIn flag. logout() swaps in a new
 * listener and calls the sign-out hook. initAuth() stores an event listener and runs an optional
 * setup hook. Subclasses read the protected fields these entry points fill in.
 */
package com.dordeno.sns.base.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dordeno.sns.base.SnsEventListener;

public abstract class AbstractSnsAuth {

    public static final String SNS_UID = "uid";
    public static final String SNS_UNIONID = "unionid";

    public static final String SNS_NICKNAME = "nickname";
    public static final String SNS_NAME = "name";
    public static final String SNS_DESCRIPTION = "description";
    public static final String SNS_AVATAR = "avatar";
    public static final String SNS_LOCATION = "location";
    public static final String SNS_GENDER = "gender";
    public static final String SNS_EXTRA = "extra";
    public static final String SNS_UPDATETIME = "updatetime";
    public static final String SNS_EXPIREDTIME = "expiredtime";
    public static final String SNS_REFRESHTOKEN = "refreshtoken";
    public static final String SNS_ACCESSTOKEN = "accesstoken";

    protected SnsAuthData snsAuthData;
    protected SnsAuthListener snsAuthListener;
    protected SnsEventListener snsEventListener;
    protected Context mContext;

    public AbstractSnsAuth(Context context) {
        // Keeps the application context rather than the one passed in, so a long-lived instance
        // does not hold on to a short-lived Activity; a null context throws here.
        mContext = context.getApplicationContext();
    }

    /**
     * The base class always reports false; subclasses that can detect an existing session must
     * override this.
     */
    public boolean isAuthed () {
        return false;
    }

    /**
     * Final, so every sign-in records snsAuthData and snsAuthListener before any subclass hook
     * runs and can read them; a null snsAuthData throws at the next line.
     */
    public final void auth(Activity activity, SnsAuthData snsAuthData) {
        this.snsAuthData = snsAuthData;
        this.snsAuthListener = snsAuthData.listener;
        if (snsAuthData.withoutSignIn) {
            // Does nothing unless the subclass overrides handleAuthWithOutSignIn, so without an
            // override the request gets no callback.
            handleAuthWithOutSignIn(activity);
        } else {
            handleAuth(activity);
        }
    }

    public final void initAuth(Context context,SnsEventListener snsEventListener) {
        this.snsEventListener = snsEventListener;
        initSnsAuth(context);
    }

    public final void logout(Context context, int type, SnsAuthListener listener) {
        // Replaces the listener stored by auth(), so later callbacks from this instance go to the
        // logout caller instead.
        this.snsAuthListener = listener;
        handleUnAuth(context, type);
    }

    public void initSnsAuth(Context context) {
    }

    protected void handleAuthWithOutSignIn(Activity activity) {
    }

    protected abstract void handleAuth(Activity activity);

    protected abstract void handleUnAuth(Context context, int type);

    /**
     * Abstract, so every subclass must decide how to handle activity results forwarded to it.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
