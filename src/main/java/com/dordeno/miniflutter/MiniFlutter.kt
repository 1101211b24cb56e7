/*
 * Sets up FlutterBoost once for an application. initFlutterBoost records the debug flag and starts
 * Flutter initialization. It then builds a config that starts the engine when any activity is
 * created and renders through a texture. The config also routes page opens through
 * FlutterRouteDispatcher and attaches the generated plugins through PluginRegistrantInstaller.
 * TemplatePreviewFragment reads debug to decide whether to log.
 */
package com.dordeno.miniflutter

import android.app.Application
import android.content.Context
import com.idlefish.flutterboost.interfaces.INativeRouter
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.PageRouter
import io.flutter.embedding.android.FlutterView
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugins.GeneratedPluginRegistrant
import io.flutter.view.FlutterMain

class MiniFlutter {
    companion object {
        /**
         * Written only by initFlutterBoost, and false until that call.
         */
        var debug: Boolean = false
        fun initFlutterBoost(application: Application, isDebug: Boolean) {
            debug = isDebug
            // Flutter initialization is started before the FlutterBoost config is built and passed
            // to init.
            FlutterMain.startInitialization(application)
            FlutterBoost.ConfigBuilder(application, FlutterRouteDispatcher)
                .isDebug(isDebug)
                .whenEngineStart(FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED)
                .renderMode(FlutterView.RenderMode.texture)
                .pluginsRegister(PluginRegistrantInstaller)
                .build().let {
                    FlutterBoost.instance().init(it)
                }
        }

        /**
         * Forwards every route request to PageRouter.openPageByUrl with only the name and params. context, requestCode
         * and containerUrlHandler are ignored.
         */
        object FlutterRouteDispatcher : INativeRouter {
            override fun openContainer(
                context: Context?,
                name: String?,
                params: MutableMap<String, Any>?,
                requestCode: Int,
                containerUrlHandler: MutableMap<String, Any>?
            ) {
                PageRouter.openPageByUrl(name, params)
            }
        }

        object PluginRegistrantInstaller : FlutterBoost.BoostPluginsRegister {
            /**
             * Hands the registry to GeneratedPluginRegistrant, which attaches the plugins
             * generated for the app.
             */
            override fun registerPlugins(registry: PluginRegistry?) {
                GeneratedPluginRegistrant.registerWith(registry)
            }
        }


    }
}
