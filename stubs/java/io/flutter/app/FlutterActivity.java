/*
 * Stand-in for the Flutter engine's v1 FlutterActivity (io.flutter.app): an Activity showing a FlutterView
 * of its own engine and serving as the PluginRegistry of that engine. No Dart runs; a test reaches the
 * engine's messenger through getFlutterView().getAttachedFlutterEngine().getDartExecutor().
 */
package io.flutter.app;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterActivity extends Activity implements PluginRegistry {
    private FlutterView flutterView;
    private ShimPluginRegistry pluginRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterEngine engine = new FlutterEngine(this);
        pluginRegistry = new ShimPluginRegistry(engine);
        flutterView = new FlutterView(this);
        flutterView.attachToFlutterEngine(engine);
        setContentView(flutterView);
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        return pluginRegistry.registrarFor(pluginKey);
    }

    @Override
    public boolean hasPlugin(String pluginKey) {
        return pluginRegistry.hasPlugin(pluginKey);
    }
}
