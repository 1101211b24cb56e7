/*
 * Stand-in for the Flutter engine's v1 plugin registry (io.flutter.plugin.common.PluginRegistry): each
 * plugin key is registered once and gets a Registrar whose messenger is the engine's.
 */
package io.flutter.plugin.common;

public interface PluginRegistry {
    /** Registers pluginKey; a key already in use is an IllegalStateException. */
    Registrar registrarFor(String pluginKey);

    boolean hasPlugin(String pluginKey);

    interface Registrar {
        BinaryMessenger messenger();
    }
}
