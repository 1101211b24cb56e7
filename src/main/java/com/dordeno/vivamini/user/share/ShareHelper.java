/*
 * Starts a social-platform authorization for a share request and passes its outcome back to the
 * caller. share builds a LoginConfig naming this object as listener, wraps the request's listener
 * in a delegate and hands off to SnsAuthManager. The platform's results then arrive at onSuccess,
 * onCancel and onError, which forward them through the delegate. handleActivityResult passes an
 * activity's result on to SnsAuthManager. One shared instance serves all calls, and each share
 * call replaces the delegate, so only the most recent request's listener is notified.
 */
package com.dordeno.vivamini.user.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dordeno.auth.AppInstallChecker;
import com.dordeno.auth.SnsAuthManager;
import com.dordeno.sns.base.login.LoginConfig;
import com.dordeno.sns.base.login.LoginListener;
import com.dordeno.vivamini.user.R;

public class ShareHelper implements LoginListener {

    /**
     * Set from the first activity passed to share and kept afterwards.
     */
    protected Context context;
    protected LoginListener delegate;

    private static ShareHelper instance;

    private ShareHelper() {
    }

    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    private ShareCallback callback;

    public void share(Activity activity, ShareParams params) {
        if (activity == null) {
            return;
        }

        // Keeps the application context rather than the activity, so the shared instance holds no
        // reference to a particular activity.
        if (this.context == null) {
            this.context = activity.getApplicationContext();
        }
        // platform 38 needs its client app to be installed
        if (params.platform == 38) {
            // For platform 38 the share stops early, after a toast, when checkClientInstalled
            // reports the client missing.
            if (!checkClientInstalled(activity, 38, true)) {
                return;
            }
        }
        LoginConfig.Builder builder = new LoginConfig.Builder()
                .setType(params.platform)
                .setScope(params.content)
                .setSilent(params.autoLogin)
                .setListener(this);

        // Replaces any earlier request's wrapper before authorize is called. Each wrapper method
        // skips the call when the request has no listener.
        this.delegate = new LoginListener() {
            @Override
            public void onSuccess(int platform, Bundle bundle) {
                if (params.listener != null) {
                    params.listener.onSuccess(platform, bundle);
                }
            }

            @Override
            public void onCancel(int platform) {
                if (params.listener != null) {
                    params.listener.onCancel(platform);
                }
            }

            @Override
            public void onError(int platform, int errorCode, String failReason) {
                if (params.listener != null) {
                    params.listener.onError(platform, errorCode, failReason);
                }
            }
        };

        SnsAuthManager.getInstance().authorize(activity, builder);
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, int  type, Intent data) {
        SnsAuthManager.getInstance().onActivityResult(activity, requestCode, resultCode, type, data);
    }

    /**
     * Once cleared, later results are dropped, except that onSuccess still reaches callback if one
     * is set.
     */
    public void clearDelegate() {
        delegate = null;
    }

    @Override
    public void onSuccess(int platform, Bundle bundle) {
        // callback hears only successes, and hears them before the delegate does.
        if (callback != null) {
            callback.onResult(platform, bundle);
        }
        if (delegate != null) {
            delegate.onSuccess(platform, bundle);
        }
    }

    @Override
    public void onCancel(int platform) {
        if (delegate != null) {
            delegate.onCancel(platform);
        }
    }

    @Override
    public void onError(int platform, int errorCode, String failReason) {
        if (delegate != null) {
            delegate.onError(platform, errorCode, failReason);
        }
    }

    /**
     * Static, so it works without the shared instance. Returns whether the platform's client is
     * installed and, when it is missing and showToast is true, shows a short toast.
     */
    public static boolean checkClientInstalled(Context context, int platform, boolean showToast) {
        boolean isInstalled = AppInstallChecker.isSnsInstalled(context, platform);

        if (!isInstalled && showToast) {
            Toast.makeText(context, R.string.sns_no_sns_client, Toast.LENGTH_SHORT).show();
        }

        return isInstalled;
    }

    public interface ShareCallback {
        public void onResult(int result, Bundle bundle);
    }
}
