package com.dordeno.miniflutter

import android.app.Activity
import android.app.Application
import android.content.Context

import com.taobao.idlefish.flutterboost.b.e
import com.taobao.idlefish.flutterboost.d_2

import io.flutter.view.FlutterMain

class FlutterBoostSetup {
    companion object {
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
            // The logging flag follows isDebug, so TemplatePreviewContainer writes its gated log
            // lines only in debug setups.
            setLoggingEnabled(isDebug)
            FlutterMain.startInitialization(application)
            // The lambdas are called on every request, so getActivity and startActivity answer
            // with the state at call time, not at setup.
            d_2.a(object : e {
                override fun a(context: Context?, url: String?, requestCode: Int): Boolean {
                    return startActivity(context, url, requestCode)
                }

                override fun a(): Application {
                    return application
                }

                override fun b(): Activity? {
                    return getActivity()
                }

                override fun c(): Boolean {
                    return isDebug
                }
            })
        }
    }
}
