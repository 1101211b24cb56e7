package com.dordeno.miniflutter

import android.os.Bundle
import android.view.ViewGroup

import com.taobao.idlefish.flutterboost.containers.BoostFlutterFragment
import com.taobao.idlefish.flutterboost.FlutterBoostPlugin

import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugins.GeneratedPluginRegistrant

abstract class MiniFlutterActivity : BoostFlutterFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Final, so every subclass reports this same container name.
     */
    final override fun getContainerName(): String {
        return "mini://setting"
    }

    override fun getContainerParams(): Map<String, String> {
        val map = HashMap<String, String>()
        map["key"] = "value"
        return map
    }

    override fun onRegisterPlugins(registry: PluginRegistry?) {
        GeneratedPluginRegistrant.registerWith(registry)
    }

    fun registerContainer(): Boolean {
        FlutterBoostPlugin.singleton().registerContainer(this)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is removed from its parent only when a view exists and its parent is a
        // ViewGroup; otherwise nothing happens.
        val Container = getFlutterView()
        if (Container != null) {
            val parent = Container.parent
            if (parent is ViewGroup) {
                parent.removeView(Container)
            }
        }
    }
}
