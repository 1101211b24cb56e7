/*
 * Sets up application and splash-screen hooks from lists of route names and runs them in phases.
 * init builds both managers, loads their hooks and runs the application onCreate phase at once.
 * The other static methods run the later phases and do nothing until init has run.
 */
package com.dordeno.mobile.component.lifecycle;

import android.app.Application;

import com.dordeno.mobile.component.lifecycle.app.AppLifeCycleManager;
import com.dordeno.mobile.component.lifecycle.splash.SplashInitManager;
import com.dordeno.mobile.component.lifecycle.splash.SplashTaskCallback;

import java.util.Collection;

public class LifeCycleManager {

    /**
     * {@see BaseApplicationLifeCycle, 用于初始化 Application 相关的模版}
     */
    private static AppLifeCycleManager appManager;

    /**
     * {@see BaseSplashInit, 用于初始化闪屏页相关的模版}
     */
    private static SplashInitManager splashManager;

    /**
     * Must be called before the other methods; calling it again replaces both managers and runs
     * every application onCreate hook again.
     */
    public static void init(Application application,
                            Collection<String> appLifeCycleNames,
                            Collection<String> splashInitNames) {
        appManager = new AppLifeCycleManager(application);
        appManager.loadCycles(appLifeCycleNames);

        splashManager = new SplashInitManager();
        // Splash hooks are only loaded here; they run later through onSplashCreate and
        // startSplashBackgroundTask.
        splashManager.loadInits(splashInitNames);

        appManager.runOnCreate();

    }

    /**
     * Runs each application hook's onCreateFinished in load order.
     */
    public static void notifyAppCreateFinished() {
        if (appManager != null) {
            appManager.runOnCreateFinished();
        }
    }

    public static void onSplashCreate() {
        if (splashManager != null) {
            splashManager.runOnCreate();
        }
    }

    public static void startSplashBackgroundTask(SplashTaskCallback callback) {
        if (splashManager != null) {
            splashManager.runBackgroundTasks(callback);
        }
    }
}
