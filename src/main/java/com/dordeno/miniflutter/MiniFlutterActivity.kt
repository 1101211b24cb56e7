package com.dordeno.miniflutter

import android.os.Bundle
import android.view.ViewGroup

import com.taobao.idlefish.flutterboost.containers.a_2
import com.taobao.idlefish.flutterboost.d_2

import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugins.GeneratedPluginRegistrant

abstract class MiniFlutterActivity : a_2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Final, so every subclass reports the same route string.
     */
    final override fun a(): String {
        return "mini://setting"
    }

    override fun b(): Map<String, String> {
        val map = HashMap<String, String>()
        map["key"] = "value"
        return map
    }

    override fun a(registry: PluginRegistry?) {
        GeneratedPluginRegistrant.registerWith(registry)
    }

    /**
     * Always returns true; nothing here reports whether registration took effect.
     */
    fun registerContainer(): Boolean {
        d_2.b().e(this)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // After destroy, detach this view from its parent; a null view or a parent that is not a
        // ViewGroup is skipped.
        val Container = n_()
        if (Container != null) {
            val parent = Container.parent
            if (parent is ViewGroup) {
                parent.removeView(Container)
            }
        }
    }
}
