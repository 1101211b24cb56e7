/*
 * Stand-in for the Flutter engine's ShimPluginRegistry (io.flutter.embedding.engine.plugins.shim): the
 * v1 PluginRegistry of one engine. Each key is registered once; every Registrar's messenger is the
 * engine's DartExecutor.
 */
package io.flutter.embedding.engine.plugins.shim;

import java.util.HashSet;
import java.util.Set;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.PluginRegistry;

public class ShimPluginRegistry implements PluginRegistry {
    private final FlutterEngine flutterEngine;
    private final Set<String> pluginKeys = new HashSet<>();

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    @Override
    public synchronized Registrar registrarFor(String pluginKey) {
        if (!pluginKeys.add(pluginKey)) {
            throw new IllegalStateException("Plugin key " + pluginKey + " is already in use");
        }
        return flutterEngine::getDartExecutor;
    }

    @Override
    public synchronized boolean hasPlugin(String pluginKey) {
        return pluginKeys.contains(pluginKey);
    }
}
