/*
 * Stand-in for FlutterBoost 0.x (com.taobao.idlefish.flutterboost.FlutterBoostPlugin), which is not
 * served. No Dart runs. init keeps the app's IPlatform; the singleton owns one shared engine, created on
 * first use, whose "flutter_boost" method channel lets Dart (a test) open a page with
 * openPage {url, requestCode}: that goes to IPlatform.startActivity. Containers register themselves
 * while they live.
 */
package com.taobao.idlefish.flutterboost;

import android.content.Context;

import com.taobao.idlefish.flutterboost.containers.BoostFlutterFragment;
import com.taobao.idlefish.flutterboost.interfaces.IPlatform;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterBoostPlugin {
    private static FlutterBoostPlugin singleton;

    private final IPlatform platform;
    private final Set<BoostFlutterFragment> containers = new LinkedHashSet<>();
    private FlutterEngine engine;
    private ShimPluginRegistry pluginRegistry;

    private FlutterBoostPlugin(IPlatform platform) {
        this.platform = platform;
    }

    /** A second init replaces the setup and the engine. */
    public static synchronized void init(IPlatform platform) {
        singleton = new FlutterBoostPlugin(platform);
    }

    public static synchronized FlutterBoostPlugin singleton() {
        if (singleton == null) {
            throw new IllegalStateException("FlutterBoostPlugin.init was not called");
        }
        return singleton;
    }

    public IPlatform platform() {
        return platform;
    }

    /** The shared engine, created on first use. */
    public synchronized FlutterEngine engine() {
        if (engine == null) {
            engine = new FlutterEngine(platform.getApplication());
            pluginRegistry = new ShimPluginRegistry(engine);
            new MethodChannel(engine.getDartExecutor(), "flutter_boost").setMethodCallHandler(this::onBoostCall);
        }
        return engine;
    }

    public synchronized PluginRegistry pluginRegistry() {
        engine();
        return pluginRegistry;
    }

    /** Returns false when container is already registered. */
    public synchronized boolean registerContainer(BoostFlutterFragment container) {
        return containers.add(container);
    }

    public synchronized void unregisterContainer(BoostFlutterFragment container) {
        containers.remove(container);
    }

    private void onBoostCall(MethodCall call, MethodChannel.Result result) {
        if (!call.method.equals("openPage")) {
            result.notImplemented();
            return;
        }
        Map<?, ?> args = call.arguments instanceof Map ? (Map<?, ?>) call.arguments : null;
        Object url = args == null ? null : args.get("url");
        if (url == null) {
            result.error("error", "openPage needs a url", null);
            return;
        }
        Object requestCode = args.get("requestCode");
        Context context = platform.getMainActivity() != null ? platform.getMainActivity() : platform.getApplication();
        result.success(platform.startActivity(context, url.toString(),
                requestCode instanceof Number ? ((Number) requestCode).intValue() : 0));
    }
}
