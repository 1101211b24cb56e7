/*
 * Contract that answers Flutter method calls forwarded by CommToolPlugin.
 */
package com.velnonex.commtool

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

interface CommMethodHandler {
    fun handle(call: MethodCall, result: MethodChannel.Result)
}
