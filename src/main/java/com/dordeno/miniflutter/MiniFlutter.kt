package com.dordeno.miniflutter

import android.app.Application
import android.content.Context
import com.idlefish.flutterboost.a.d
import com.idlefish.flutterboost.e
import com.idlefish.flutterboost.j
import io.flutter.embedding.android.FlutterView
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugins.GeneratedPluginRegistrant
import io.flutter.view.FlutterMain

class MiniFlutter {
    companion object {
        var debug: Boolean = false
        /**
         * Sets the debug flag that TemplatePreviewFragment reads for logging. It then starts the
         * Flutter loader before the configuration is built and installed below.
         */
        fun initFlutterBoost(application: Application, isDebug: Boolean) {
            debug = isDebug
            FlutterMain.startInitialization(application)
            e.c_2(application, FlutterRouteDispatcher)
                .a(true)
                .a(e.c_2.b)
                .a(FlutterView.RenderMode.texture)
                .a(PluginRegistrantInstaller)
                .a().let {
                    e.b().a(it)
                }
        }

        /**
         * Forwards every route request to j.a with only the name and params. context, requestCode
         * and containerUrlHandler are ignored.
         */
        object FlutterRouteDispatcher : d {
            override fun a(
                context: Context?,
                name: String?,
                params: MutableMap<String, Any>?,
                requestCode: Int,
                containerUrlHandler: MutableMap<String, Any>?
            ) {
                j.a(name, params)
            }
        }

        /**
         * Registers all generated plugins on the registry that is passed in.
         */
        object PluginRegistrantInstaller : e.b_2 {
            override fun a(registry: PluginRegistry?) {
                GeneratedPluginRegistrant.registerWith(registry)
            }
        }


    }
}
