/*
 * Prepares Flutter and FlutterBoost at app start. initialize turns the debug flag into the shared
 * logging switch, starts Flutter's native initialization, and hands FlutterBoost an IPlatform
 * whose methods forward to the caller's arguments. The switch lives in the companion object, so
 * every container reads the same value through isLoggingEnabled.
 */
package com.dordeno.miniflutter

import android.app.Activity
import android.app.Application
import android.content.Context

import com.taobao.idlefish.flutterboost.interfaces.IPlatform
import com.taobao.idlefish.flutterboost.FlutterBoostPlugin

import io.flutter.view.FlutterMain

class FlutterBoostSetup {
    companion object {
        /**
         * The containers' log calls read this switch. It stays false until initialize or
         * setLoggingEnabled runs.
         */
        private var loggingEnabled = false

        fun setLoggingEnabled(enabled: Boolean) {
            loggingEnabled = enabled
        }

        fun isLoggingEnabled(): Boolean {
            return loggingEnabled
        }

        fun initialize(
                application: Application,
                isDebug: Boolean,
                getActivity: () -> Activity?,
                startActivity: (context: Context?, url: String?, requestCode: Int) -> Boolean) {
            setLoggingEnabled(isDebug)
            FlutterMain.startInitialization(application)
            FlutterBoostPlugin.init(object : IPlatform {
                override fun startActivity(context: Context?, url: String?, requestCode: Int): Boolean {
                    // Navigation goes to the caller's lambda, and its boolean is passed back to
                    // FlutterBoost unchanged.
                    return startActivity(context, url, requestCode)
                }

                override fun getApplication(): Application {
                    return application
                }

                override fun getMainActivity(): Activity? {
                    return getActivity()
                }

                override fun isDebug(): Boolean {
                    return isDebug
                }
            })
        }
    }
}
