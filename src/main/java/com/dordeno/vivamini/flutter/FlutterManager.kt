/*
 * Holds the application context in a static field and wires Flutter at startup: init installs a
 * bridge plugin, initializes the boost setup, then registers a login callback.
 */
package com.dordeno.vivamini.flutter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import com.dordeno.miniflutter.FlutterBoostSetup
import com.dordeno.vivamini.router.user.UserRouter
import com.velnonex.bridge.FlutterConfig

class FlutterManager {
    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        var appContext: Context? = null

        @JvmStatic
        fun init(application: Application, getActivity: () -> Activity?, startActivity: (Context, String, Int) -> Boolean) {
            // appContext stays null until init runs.
            appContext = application
            // plugin initial
            FlutterConfig.plugin = FlutterBridgePlugin(application)
            // The caller's lambdas are passed through unchanged.
            FlutterBoostSetup.init(application, false, getActivity, startActivity)

            UserRouter.setCallback(UserLoginListener())
        }
    }
}
