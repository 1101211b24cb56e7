/*
 * Exposes the "flutter_commtool" method channel and forwards each call to one static handler that
 * the host app sets. registerWith creates the channel and installs a fresh plugin instance on it.
 */
package com.velnonex.commtool

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/** CommToolPlugin */
class CommToolPlugin : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Before handler is set, calls are answered notImplemented.
        when (handler) {
            null -> result.notImplemented()
            else -> handler?.handle(call, result)
        }
    }

    companion object CommToolRegistrar {
        @JvmField
        var handler: CommMethodHandler? = null

        /** Plugin registration. */
        @Suppress("unused")
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(), "flutter_commtool")
            channel.setMethodCallHandler(CommToolPlugin())
        }
    }
}
