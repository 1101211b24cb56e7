/*
 * Stand-in for FlutterBoost 1.x (com.idlefish.flutterboost.FlutterBoost), which is not served. No Dart
 * runs. init keeps the Platform built by ConfigBuilder, tracks the current Activity and creates the one
 * shared engine (when whenEngineStart says, or when a container first needs it): the lifecycle listener
 * is told, the app's plugins are registered (pluginsRegister, else GeneratedPluginRegistrant), and the
 * "flutter_boost" method channel is set, on which Dart (a test) opens a page with
 * openPage {url, urlParams, exts}: that goes to the app's route handler (INativeRouter).
 */
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class FlutterBoost {
    private static FlutterBoost instance;

    private Platform platform;
    private FlutterEngine engine;
    private ShimPluginRegistry pluginRegistry;
    private Activity currentActivity;
    private ActivityTracker activityTracker;

    public static synchronized FlutterBoost instance() {
        if (instance == null) {
            instance = new FlutterBoost();
        }
        return instance;
    }

    /** A second init (a new Application) replaces the setup and drops the old engine. */
    public void init(Platform platform) {
        if (this.platform != null && activityTracker != null) {
            this.platform.getApplication().unregisterActivityLifecycleCallbacks(activityTracker);
        }
        this.platform = platform;
        engine = null;
        pluginRegistry = null;
        currentActivity = null;
        activityTracker = new ActivityTracker();
        platform.getApplication().registerActivityLifecycleCallbacks(activityTracker);
        if (platform.whenEngineStart() == ConfigBuilder.IMMEDIATELY) {
            doInitialFirstEngine();
        }
    }

    public void doInitialFirstEngine() {
        if (engine != null) {
            return;
        }
        if (platform == null) {
            throw new IllegalStateException("FlutterBoost.init was not called");
        }
        BoostLifecycleListener listener = platform.lifecycleListener();
        if (listener != null) {
            listener.beforeCreateEngine();
        }
        engine = new FlutterEngine(platform.getApplication());
        pluginRegistry = new ShimPluginRegistry(engine);
        if (platform.pluginsRegister() != null) {
            platform.pluginsRegister().registerPlugins(pluginRegistry);
        } else {
            GeneratedPluginRegistrant.registerWith(pluginRegistry);
        }
        new MethodChannel(engine.getDartExecutor(), "flutter_boost").setMethodCallHandler(this::onBoostCall);
        if (listener != null) {
            listener.onEngineCreated();
        }
    }

    public Platform platform() {
        return platform;
    }

    /** The shared engine, created on first use. */
    public FlutterEngine engineProvider() {
        doInitialFirstEngine();
        return engine;
    }

    /** The shared engine's plugin registry, or null before init. */
    public PluginRegistry getPluginRegistry() {
        if (platform == null) {
            return null;
        }
        doInitialFirstEngine();
        return pluginRegistry;
    }

    /** The last created or resumed Activity that is not destroyed, or null. */
    public Activity currentActivity() {
        return currentActivity;
    }

    @SuppressWarnings("unchecked")
    private void onBoostCall(MethodCall call, MethodChannel.Result result) {
        if (!call.method.equals("openPage")) {
            result.notImplemented();
            return;
        }
        Map<String, Object> args = call.arguments instanceof Map ? (Map<String, Object>) call.arguments : new HashMap<>();
        Object url = args.get("url");
        if (url == null) {
            result.error("error", "openPage needs a url", null);
            return;
        }
        Map<String, Object> urlParams = args.get("urlParams") instanceof Map
                ? (Map<String, Object>) args.get("urlParams") : new HashMap<>();
        Map<String, Object> exts = args.get("exts") instanceof Map
                ? (Map<String, Object>) args.get("exts") : new HashMap<>();
        int requestCode = exts.get("requestCode") instanceof Number ? ((Number) exts.get("requestCode")).intValue() : 0;
        Context context = currentActivity != null ? currentActivity : platform.getApplication();
        platform.openContainer(context, url.toString(), urlParams, requestCode, exts);
        // The page's own result is not tracked: the request is answered once it is routed.
        result.success(true);
    }

    private final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;
            if (platform.whenEngineStart() == ConfigBuilder.ANY_ACTIVITY_CREATED) {
                doInitialFirstEngine();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }

    public static class ConfigBuilder {
        /** The engine is created in init. */
        public static final int IMMEDIATELY = 0;
        /** The engine is created when the first Activity is created. */
        public static final int ANY_ACTIVITY_CREATED = 1;

        private final Application application;
        private final INativeRouter router;
        private boolean isDebug;
        private int whenEngineStart = ANY_ACTIVITY_CREATED;
        private FlutterView.RenderMode renderMode = FlutterView.RenderMode.texture;
        private BoostLifecycleListener lifecycleListener;
        private BoostPluginsRegister pluginsRegister;

        public ConfigBuilder(Application application, INativeRouter router) {
            this.application = application;
            this.router = router;
        }

        public ConfigBuilder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            this.whenEngineStart = whenEngineStart;
            return this;
        }

        public ConfigBuilder renderMode(FlutterView.RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener lifecycleListener) {
            this.lifecycleListener = lifecycleListener;
            return this;
        }

        public ConfigBuilder pluginsRegister(BoostPluginsRegister pluginsRegister) {
            this.pluginsRegister = pluginsRegister;
            return this;
        }

        public Platform build() {
            return new Platform(application, router, isDebug, whenEngineStart, renderMode, lifecycleListener,
                    pluginsRegister);
        }
    }

    public interface BoostLifecycleListener {
        void beforeCreateEngine();

        void onEngineCreated();
    }

    public interface BoostPluginsRegister {
        void registerPlugins(PluginRegistry registry);
    }
}
