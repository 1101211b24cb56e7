/*
 * Creates splash hooks from ARouter route names and runs them in two passes: onCreate
 * synchronously on the calling thread, then onSyncBackgroundTask on a new background thread, with
 * a callback once that pass ends. Both passes use the order the hooks were loaded in and log each
 * hook's elapsed milliseconds.
 */
package com.dordeno.mobile.component.lifecycle.splash;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SplashInitManager {
    private List<BaseSplashInit> inits;

    public SplashInitManager() {
        inits = new ArrayList<>();
    }


    public void loadInits(Collection<String> names) {
        for (String name : names) {
            // A null navigation result is skipped; a route bound to another type throws
            // ClassCastException at the cast.
            BaseSplashInit splashInit = (BaseSplashInit) com.alibaba.android.arouter.launcher.ARouter.getInstance()
                    .build(name)
                    .navigation();
            if (splashInit == null) {
                continue;
            }

            inits.add(splashInit);
        }
    }


    public void runOnCreate() {
        for (BaseSplashInit splashInit : inits) {
            if (splashInit == null) {
                continue;
            }
            // A hook that throws ends this loop, so later hooks' onCreate is not called.
            long startTime = System.currentTimeMillis();
            splashInit.onCreate();
            long cost = System.currentTimeMillis() - startTime;
            Log.d("ProxyApp", splashInit.getClass().getSimpleName() + " onCreate cost = " + cost + "ms");
        }
    }

    /**
     * Starts a new thread named SplashBackgroundTask on every call, so calling twice runs each
     * background task twice, possibly at the same time.
     */
    public void runBackgroundTasks(final SplashTaskCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (BaseSplashInit splashInit : inits) {
                    if (splashInit == null) {
                        continue;
                    }
                    long startTime = System.currentTimeMillis();
                    splashInit.onSyncBackgroundTask();
                    long cost = System.currentTimeMillis() - startTime;
                    Log.d("ProxyApp", splashInit.getClass().getSimpleName() + " onCreate cost = " + cost + "ms");
                }
                // The callback is optional and runs on the background thread, not the caller's; if
                // any task throws, the remaining tasks and the callback are skipped.
                if (callback != null) {
                    callback.onFinished();
                }
            }
        }, "SplashBackgroundTask");
        thread.start();
    }
}
