/*
 * A FlutterBoost fragment container for template preview that talks to Dart over two channels.
 * onRegisterPlugins registers the generated plugins, then creates a message channel answered by
 * onMessage and an event channel whose listener stores the sink that subclasses use to push
 * events. onMessage always replies with a string, taken from a fixed table, from the fragment
 * arguments or from a URI host lookup. onDestroy tears all of this down.
 */
package com.dordeno.miniflutter

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup

import com.taobao.idlefish.flutterboost.containers.BoostFlutterFragment
import com.taobao.idlefish.flutterboost.FlutterBoostPlugin

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugins.GeneratedPluginRegistrant

/**
 *模板预览页面容器
 */
abstract class TemplatePreviewContainer : BoostFlutterFragment(), BasicMessageChannel.MessageHandler<Any> {
    private var templateChannel: BasicMessageChannel<Any>? = null

    /**eventChannel相关通信声明 */
    private var eventChannel: EventChannel? = null
    /**
     * Stored when Dart starts listening on event_channel. Subclasses send events through
     * getEventSink, and onDestroy closes it.
     */
    private var eventSink: EventChannel.EventSink? = null

    /**
     *默认设置
     */

    override fun getContainerParams(): Map<String, String> {
        val map = HashMap<String, String>()
        map["key"] = "value"
        return map
    }

    protected fun setEventSink(eventSink: EventChannel.EventSink?) {
        this.eventSink = eventSink
    }

    protected fun getEventSink(): EventChannel.EventSink? {
        return eventSink
    }

    final override fun onRegisterPlugins(registry: PluginRegistry) {
        GeneratedPluginRegistrant.registerWith(registry)

        //设置消息通道
        val key = toString()
        if (!registry.hasPlugin(key)) {
            val registrar = registry.registrarFor(key)
            templateChannel = BasicMessageChannel<Any>(registrar.messenger(), "template_channel", StandardMessageCodec.INSTANCE)
            templateChannel!!.setMessageHandler(this)
        }
        //设置事件通道
        val key2 = toString() + "2"
        if (!registry.hasPlugin(key2)) {
            val registrar = registry.registrarFor(key2)
            eventChannel = EventChannel(registrar.messenger(), "event_channel")
            eventChannel?.setStreamHandler(object : EventChannel.StreamHandler {
                override fun onListen(o: Any?, eventSink: EventChannel.EventSink?) {
                    this@TemplatePreviewContainer.setEventSink(eventSink)
                }

                override fun onCancel(o: Any?) {}
            })
        }
        if (FlutterBoostSetup.isLoggingEnabled()) Log.e("TemplatePreviewFragment", "onRegisterPlugins   $tag  $templateChannel")
    }

    /** 在项目中的消息通道*/
    override fun onMessage(any: Any?, reply: BasicMessageChannel.Reply<Any>) {
        if (FlutterBoostSetup.isLoggingEnabled()) Log.e("TemplatePreviewFragment", "onMessage   $any : ")
        // A null message still gets a reply, an empty string.
        if (any == null) {
            reply.reply("")
            return
        }
        // For example, get_title with a title argument "A" replies "A". With no arguments or no
        // title it yields an empty string, which then falls through to the URI lookup below.
        var result = when (any) {
            "getVideoUrl" -> {
                "https://cdn.example/admin/template/20190819/125903/preview.mp4"
            }
            "get_title" -> {
                arguments?.getString("title") ?: ""
            }
            "template_id" -> {
                arguments?.getString("templateId") ?: ""
            }
            "templateGroupId" -> {
                "115"
            }
            "is_vip_template" -> {
                "true"
            }
            "templateProductId" -> {
                "5203"
            }
            "position" -> {
                "5"
            }
            "total" -> {
                "10"
            }
            else -> {
                ""
            }
        }
        // Empty results, including unknown keys, are retried as a URI. A host of page_tip gets a
        // fixed string; any other host, or no host, stays empty.
        if (TextUtils.isEmpty(result)) {
            try {
                val uri = Uri.parse(any.toString())
                result = when (uri.host) {
                    "page_tip" -> {
                        "sdfdsfsdfdsf"
                    }
                    else -> {
                        ""
                    }
                }
            } catch (e: Exception) {
                // A failure is only printed, and the empty result is still sent as the reply.
                e.printStackTrace()
            }
        }
        Log.e("TemplatePreviewFragment", "onMessage     $result")
        reply.reply(result)
    }

    final override fun getContainerName(): String {
        return "mini://templatepreview"
    }

    fun registerContainer(): Boolean {
        FlutterBoostPlugin.singleton().registerContainer(this)
        return true
    }

    /**
     * Detaches the Flutter view first, then clears both channel handlers so Dart messages no
     * longer reach this fragment, then ends the stream on any sink Dart opened.
     */
    override fun onDestroy() {
        super.onDestroy()
        val Container = getFlutterView()
        if (Container != null) {
            val parent = Container.parent
            if (parent is ViewGroup) {
                parent.removeView(Container)
            }
        }
        if (templateChannel != null) {
            templateChannel!!.setMessageHandler(null)
        }
        if (eventChannel != null) {
            eventChannel!!.setStreamHandler(null)
        }
        if (eventSink != null) {
            eventSink!!.endOfStream()
        }
    }
}
