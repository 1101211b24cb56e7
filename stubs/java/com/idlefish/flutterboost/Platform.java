/*
 * Stand-in for FlutterBoost 1.x's Platform (com.idlefish.flutterboost): the setup built by
 * FlutterBoost.ConfigBuilder, and the way to the app's route handler.
 */
package com.idlefish.flutterboost;

import android.app.Application;
import android.content.Context;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import java.util.Map;

import io.flutter.embedding.android.FlutterView;

public class Platform {
    private final Application application;
    private final INativeRouter router;
    private final boolean isDebug;
    private final int whenEngineStart;
    private final FlutterView.RenderMode renderMode;
    private final FlutterBoost.BoostLifecycleListener lifecycleListener;
    private final FlutterBoost.BoostPluginsRegister pluginsRegister;

    Platform(Application application, INativeRouter router, boolean isDebug, int whenEngineStart,
            FlutterView.RenderMode renderMode, FlutterBoost.BoostLifecycleListener lifecycleListener,
            FlutterBoost.BoostPluginsRegister pluginsRegister) {
        this.application = application;
        this.router = router;
        this.isDebug = isDebug;
        this.whenEngineStart = whenEngineStart;
        this.renderMode = renderMode;
        this.lifecycleListener = lifecycleListener;
        this.pluginsRegister = pluginsRegister;
    }

    public Application getApplication() {
        return application;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public int whenEngineStart() {
        return whenEngineStart;
    }

    public FlutterView.RenderMode renderMode() {
        return renderMode;
    }

    FlutterBoost.BoostLifecycleListener lifecycleListener() {
        return lifecycleListener;
    }

    FlutterBoost.BoostPluginsRegister pluginsRegister() {
        return pluginsRegister;
    }

    /** Hands a page request to the app's route handler. */
    public void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode,
            Map<String, Object> exts) {
        router.openContainer(context, url, urlParams, requestCode, exts);
    }
}
