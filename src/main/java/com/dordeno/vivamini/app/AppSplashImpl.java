/*
 * Splash-stage lifecycle hook, found by its router path; onCreate logs, and the background step
 * waits half a second before logging.
 */
package com.dordeno.vivamini.app;

import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dordeno.mobile.component.lifecycle.splash.BaseSplashInit;

@Route(path = "/AppRouter/SplashLifeCycle")
public class AppSplashImpl extends BaseSplashInit {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(AppApplicationImpl.TAG, "AppSplashImpl onCreate");
    }

    @Override
    public void onSyncBackgroundTask() {
        super.onSyncBackgroundTask();
        // An interrupt ends the wait early; the trace is printed and the log line still runs.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d(AppApplicationImpl.TAG, "AppSplashImpl onSyncBackgroundTask");
    }
}
