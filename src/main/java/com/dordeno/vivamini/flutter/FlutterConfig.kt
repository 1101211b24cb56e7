/*
 * Sets up FlutterBoost for the app. init stores the application context, installs the
 * CommToolPlugin method handler and a login observer, then builds the engine config with
 * RouteNavigator for opening pages and EngineSetupCallback for engine events. Once the engine
 * exists, the callback binds a native channel that answers platform-version queries. The debug
 * flag held here is read both by init and by Flutter pages such as TemplatePreviewFragment, so
 * setDebugMode must run before init to affect the builder.
 */
package com.dordeno.vivamini.flutter

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import com.idlefish.flutterboost.interfaces.INativeRouter
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.Platform
import com.idlefish.flutterboost.PageRouter
import com.dordeno.vivamini.router.user.UserRouter
import com.velnonex.commtool.CommToolPlugin
import io.flutter.embedding.android.FlutterView
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterConfig {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null

        private var debugMode: Boolean = false

        fun setAppContext(ctx: Context?) {
            this.appContext = ctx
        }

        fun setDebugMode(debug: Boolean) {
            this.debugMode = debug
        }

        fun isDebugMode() = debugMode

        /**
         * 初始化 FlutterBoost，并注册用户状态变化监听
         */
        fun init(application: Application) {
            setAppContext(application)
            CommToolPlugin.handler = FlutterMethodHandler(application)
            UserRouter.addObserver(LoginResultHandler())
            val my: INativeRouter = RouteNavigator.instance
            val config: FlutterBoost.BoostLifecycleListener = EngineSetupCallback()
            setDebugMode(isDebugMode())
            // Builds the config so that the engine starts when any activity is first created and
            // renders through a texture, then hands it to FlutterBoost.
            val platform: Platform = FlutterBoost.ConfigBuilder(application, my)
                    .isDebug(isDebugMode())
                    .whenEngineStart(FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED)
                    .renderMode(FlutterView.RenderMode.texture)
                    .lifecycleListener(config).build()
            FlutterBoost.instance().init(platform)
        }
    }

    /**
     * FlutterBoost 引擎生命周期回调
     */
    internal class EngineSetupCallback : FlutterBoost.BoostLifecycleListener {

        override fun onEngineCreated() {
            val engine = FlutterBoost.instance().engineProvider()
            // The channel name must match the one used on the Dart side, and the single shared
            // handler serves every call on it.
            MethodChannel(engine.dartExecutor, "flutter_native_channel")
                    .setMethodCallHandler(PlatformVersionHandler.instance)
        }

        override fun beforeCreateEngine() {
        }

        /**
         * 返回系统版本号
         */
        internal class PlatformVersionHandler private constructor() : MethodChannel.MethodCallHandler {

            override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
                // Only getPlatformVersion is answered, with the Android release string such as
                // "10"; any other method gets notImplemented, which the Dart caller sees as a
                // MissingPluginException.
                if (call.method == "getPlatformVersion") {
                    result.success(Build.VERSION.RELEASE)
                } else {
                    result.notImplemented()
                }
            }

            companion object {
                val instance = PlatformVersionHandler()
            }
        }
    }

    /**
     * 路由跳转
     */
    internal class RouteNavigator private constructor() : INativeRouter {

        override fun openContainer(context: Context, url: String, urlParams: Map<String, Any>, requestCode: Int, exts: Map<String, Any>) {
            // Only the URL and its params are passed on; context, requestCode and exts are not
            // used.
            PageRouter.openPageByUrl(url, urlParams)
        }

        companion object {
            val instance = RouteNavigator()
        }
    }
}
