/*
 * Splash lifecycle hook at its router path: onCreate only logs, while onSyncBackgroundTask sleeps
 * half a second after the base task runs.
 */
package com.dordeno.vivamini.editor;

import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dordeno.mobile.component.lifecycle.splash.BaseSplashInit;

@Route(path = "/VideoEdit/SplashLifeCycle")
public class EditorSplashImpl extends BaseSplashInit {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(EditorApplicationImpl.TAG, "EditorSplashImpl onCreate");
    }

    @Override
    public void onSyncBackgroundTask() {
        super.onSyncBackgroundTask();
        try {
            // If interrupted, the trace is printed and the task continues to its log line.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d(EditorApplicationImpl.TAG, "EditorSplashImpl onSyncBackgroundTask");
    }
}
