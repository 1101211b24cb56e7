/*
 * Hosts a Flutter page inside a FlutterBoost fragment and answers string requests from Dart over a
 * message channel, while an event channel lets native code push events back.
 * configureFlutterEngine binds both channels to the engine, and the fragment records itself as
 * owner in a companion field. onMessage maps each known key to a fragment argument or a fixed
 * value and always replies, with an empty string when nothing matches. On destroy, handlers are
 * cleared only if this fragment is still the owner, so a later page's handlers survive.
 */
package com.dordeno.vivamini.flutter

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.StandardMessageCodec
import org.json.JSONObject

open class TemplatePreviewFragment : com.idlefish.flutterboost.containers.FlutterFragment(),
        BasicMessageChannel.MessageHandler<Any> {

    private var messageChannel: BasicMessageChannel<Any>? = null
    private var cache: HashMap<String, Any>? = null

    private var eventChannel: EventChannel? = null
    private var eventSink: EventChannel.EventSink? = null

    fun setEventSink(sink: EventChannel.EventSink?) {
        eventSink = sink
    }

    fun getEventSink(): EventChannel.EventSink? {
        return eventSink
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        setupChannels(flutterEngine)
    }

    private fun setupChannels(engine: FlutterEngine) {
        messageChannel = BasicMessageChannel(engine.dartExecutor, "template_channel", StandardMessageCodec.INSTANCE)
        messageChannel?.setMessageHandler(this)
        // The last fragment to configure becomes the owner, and onDestroy checks this before
        // detaching the handlers.
        channelOwner = this
        eventChannel = EventChannel(engine.dartExecutor, "event_channel")
        eventChannel?.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onCancel(any: Any?) {
            }

            // The sink exists only after Dart starts listening; until then, sendRewardEvent sends
            // nothing.
            override fun onListen(any: Any?, eventSink: EventChannel.EventSink) {
                setEventSink(eventSink)
            }
        })

        if (FlutterConfig.isDebugMode()) {
            Log.e("TemplatePreviewFragment", "$tag $messageChannel  ")
        }
    }

    @Suppress("FoldInitializerAndIfToElvis")
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any>) {

        // 调试模式下发送奖励事件
        if (FlutterConfig.isDebugMode() && "$message".contains("showAdvise:")) {
            // Runs in debug mode only, when the message's string form contains "showAdvise:"; a
            // null message prints as "null" and never triggers it.
            sendRewardEvent()
        }

        // A null message still gets an empty reply, so the pending call on the Dart side
        // completes.
        if (message == null) {
            reply.reply("")
            return
        }

        var value: String? = null
        if (message == "getVideoUrl") {
            value = "https://cdn.example/admin/template/20190819/125903/preview.mp4"
        } else if (message == "get_title") {
            //获取标题
            val arguments = arguments
            if (arguments != null) {
                value = arguments.getString("title")
            }
        } else if (message == "template_id") {
            //获取模板 id
            val arguments = arguments
            if (arguments != null) {
                value = arguments.getString("templateId")
            }
        } else if (message == "needShowMaker") {
            //获取 needShowMaker，默认 "1"
            val arguments = arguments
            if (arguments != null) {
                value = arguments.getString("needShowMaker")
                if (value == null) {
                    value = "1"
                }
            } else {
                value = "1"
            }

        } else if (message == "templateGroupId") {
            value = "115"
        } else if (message == "templateProductId") {
            value = "5203"
        } else if (message == "position") {
            value = "0"
        } else if (message == "total") {
            value = "10"
        } else {
            value = ""
        }

        if (TextUtils.isEmpty(value)) {
            try {
                //page_tip 页面使用
                val uri = Uri.parse(message.toString())
                value = when (uri.host) {
                    "page_tip" -> {
                        "sdfdsfsdfdsf"
                    }
                    else -> {
                        ""
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        Log.e("TemplatePreviewFragment", "onMessage     $value")

        //给Dart端回复消息
        reply.reply(value ?: "")
    }

    private fun sendRewardEvent() {
        val obj = JSONObject()
                .put("type", "reward")
                .put("result", "1")

        // Sent as a JSON string such as {"type":"reward","result":"1"} and dropped silently when
        // no listener is attached.
        eventSink?.success(obj.toString())
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onDestroy() {
        // Another page may have set its handlers on the shared engine's channels since.
        if (channelOwner === this) {
            messageChannel?.setMessageHandler(null)
            eventChannel?.setStreamHandler(null)
            channelOwner = null
        }
        // Cleared regardless of ownership, so this fragment pushes no events after it is
        // destroyed.
        eventSink = null
        super.onDestroy()
    }

    companion object {
        private var channelOwner: TemplatePreviewFragment? = null
    }
}
