/*
 * Stand-in for the Flutter tool's generated plugin registrant (io.flutter.plugins.GeneratedPluginRegistrant),
 * written from the app's Flutter plugins: each plugin's static registerWith(Registrar) is called once per
 * registry, under the plugin's class name as key. Plugins are named by class name so this file builds
 * without the app; a plugin class that is not in the build is skipped.
 */
package io.flutter.plugins;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    /** The app's plugins: the "flutter_commtool" method channel. */
    private static final String[] PLUGINS = {
            "com.velnonex.commtool.CommToolPlugin",
    };

    public static void registerWith(PluginRegistry registry) {
        if (alreadyRegisteredWith(registry)) {
            return;
        }
        for (String pluginName : PLUGINS) {
            Class<?> plugin;
            try {
                plugin = Class.forName(pluginName);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "Plugin not in the build: " + pluginName);
                continue;
            }
            try {
                plugin.getMethod("registerWith", PluginRegistry.Registrar.class)
                        .invoke(null, registry.registrarFor(pluginName));
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException("Cannot register " + pluginName, cause);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot register " + pluginName, e);
            }
        }
    }

    private static boolean alreadyRegisteredWith(PluginRegistry registry) {
        String key = GeneratedPluginRegistrant.class.getCanonicalName();
        if (registry.hasPlugin(key)) {
            return true;
        }
        registry.registrarFor(key);
        return false;
    }
}
