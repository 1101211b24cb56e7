/*
 * Opens the "flutter_commtool" method channel and passes each incoming call to the static handler.
 * If no handler is set, the call is answered with notImplemented. The handler is read again on
 * every call, so it can be set or changed after registration.
 */
package com.velnonex.flutter_commtool

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class FlutterCommtoolPlugin : MethodChannel.MethodCallHandler {
    companion object {

        @JvmField
        var handler: MethodHandler? = null

        @JvmStatic
        fun register(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(), "flutter_commtool")
            channel.setMethodCallHandler(FlutterCommtoolPlugin())
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Copied to a local so the null check and the call use the same value, even if the field
        // changes in between.
        val h = handler
        if (h == null) {
            result.notImplemented()
            return
        }
        h.handleCall(call, result)

    }
}
