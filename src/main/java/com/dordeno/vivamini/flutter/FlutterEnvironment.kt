/*
 * Stores the application context in a static field and sets up the Flutter side at startup: a
 * method-call handler for the plugin, the Flutter engine, and a login-result observer registered
 * with the user router.
 */
package com.dordeno.vivamini.flutter

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import com.dordeno.miniflutter.MiniFlutter
import com.dordeno.vivamini.router.user.UserRouter
import com.velnonex.commtool.CommToolPlugin

class FlutterEnvironment {
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null

        fun setContext(context: Context?) {
            appContext = context
        }

        @JvmStatic
        fun initialize(application: Application) {
            // The Application is stored, not an Activity, so the static field outlives no screen;
            // it is set before the handler and engine are created.
            FlutterEnvironment.setContext(application)
            CommToolPlugin.handler = FlutterMethodHandler(application)
            MiniFlutter.initFlutterBoost(application, false)
            UserRouter.addObserver(LoginResultHandler())
        }
    }
}
