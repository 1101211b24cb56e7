/*
 * The contract FlutterCommtoolPlugin forwards each channel call to; the answer must go through
 * result.
 */
package com.velnonex.flutter_commtool

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

interface MethodHandler {
    /**
     * 处理调用方法
     */
    fun handleCall(call: MethodCall, result: MethodChannel.Result)
}
