/*
 * A FlutterBoost fragment that, when its view is created, registers two channels through
 * FlutterBoost's plugin registry. The message channel "template_channel" answers string queries
 * about the template, and the event channel "event_channel" pushes a reward event to Dart. Both
 * channel names are fixed, so pages share them, and the companion field channelOwner records which
 * fragment last installed handlers. onDestroy tears the handlers down only if that fragment is
 * still the owner. Every reply is a string, and it is empty when the query is unknown.
 */
package com.dordeno.miniflutter

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.idlefish.flutterboost.containers.FlutterFragment
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.StandardMessageCodec
import org.json.JSONObject

/**
 * Implements MessageHandler itself, so onMessage receives the template_channel messages.
 */
open class TemplatePreviewFragment : FlutterFragment(), BasicMessageChannel.MessageHandler<Any> {
    /**
     * Set only when this fragment registered its key, and null otherwise.
     */
    private var messageChannel: BasicMessageChannel<Any>? = null

    private var eventChannel: EventChannel? = null
    /**
     * Set when Dart starts listening. Until then sendRewardEvent sends nothing.
     */
    var eventSink: EventChannel.EventSink? = null

    companion object {
        // The page whose handlers are currently set on the shared channel names.
        private var channelOwner: TemplatePreviewFragment? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration runs each time the view is created, before the superclass builds the
        // Flutter view.
        registerChannels()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun registerChannels() {
        FlutterBoost.instance().pluginRegistry?.let { pluginRegistry ->
            val key = this.toString()
            // A key that is already registered is skipped, so the handlers and channelOwner are
            // not set again for that key.
            if (!pluginRegistry.hasPlugin(key)) {
                val registrar = pluginRegistry.registrarFor(key)
                // The channel name is fixed, so a later fragment's handler on the same messenger
                // replaces this one; channelOwner tracks which fragment that is.
                messageChannel = BasicMessageChannel(registrar.messenger(), "template_channel", StandardMessageCodec.INSTANCE)
                messageChannel?.setMessageHandler(this)
                channelOwner = this
            }

            // The suffix "2" gives the event channel its own registry key, separate from the
            // message channel's key.
            val key2 = this.toString() + "2"
            if (!pluginRegistry.hasPlugin(key2)) {
                val registrar = pluginRegistry.registrarFor(key2)
                eventChannel = EventChannel(registrar.messenger(), "event_channel")
                channelOwner = this
                eventChannel?.setStreamHandler(object : EventChannel.StreamHandler {
                    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                        // A later listen replaces the stored sink, and onCancel leaves it in
                        // place.
                        eventSink = events
                    }

                    override fun onCancel(arguments: Any?) {

                    }
                })
            }

            if (MiniFlutter.debug) {
                Log.e("TemplatePreviewFragment", "onRegisterPlugins   " + tag + "  " + messageChannel);
            }
        }
    }

    override fun onMessage(msg: Any?, reply: BasicMessageChannel.Reply<Any>) {
        if (MiniFlutter.debug) {
            Log.e("TemplatePreviewFragment", "onMessage   " + msg + " : " )
            // A message starting with "showAdvise:", such as "showAdvise:x", sends the reward
            // event, but only in debug mode.
            if (msg.toString().startsWith("showAdvise:")) {
                sendRewardEvent()
            }
        }

        var re:String ?= null
        msg?.let {
            // Fixed keys are checked first. get_title and template_id read the fragment's
            // arguments Bundle and give null when the key or the Bundle is absent.
            re = if (msg == "getVideoUrl") {
                "https://video.example/admin/template/20190819/125903/preview.mp4"
            } else if (msg == "get_title") {
                arguments?.getString("title");
            } else if (msg == "template_id") {
                arguments?.getString("templateId");
            } else if (msg == "templateGroupId") {
              "115"
            } else if (msg == "is_vip_template") {
                "true"
            } else if (msg == "templateProductId") {
                "5203"
            } else if (msg == "position") {
                "0"
            } else if (msg == "total") {
                "10"
            } else {
                ""
            }

            if (TextUtils.isEmpty(re)) {
                try {
                    val uri = Uri.parse(msg.toString())
                    re = when (uri.host) {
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

            // Logged on every reply, unlike the debug-only log above.
            Log.e("TemplatePreviewFragment", "onMessage     " + re );
            reply.reply(re ?: "")
            return
        }
        // A null message also gets "", so the reply is always a string.
        reply.reply("")
    }

    private fun sendRewardEvent() {
        // Sends the JSON text {"type":"reward","result":"1"} as a string, and only when a listener
        // has attached.
        eventSink?.success(JSONObject().put("type", "reward").put("result", "1").toString())
    }

    /**
     * When this page still owns the shared channels, clears both handlers and sends end-of-stream,
     * so the Dart listener gets a done signal.
     */
    override fun onDestroy() {
        super.onDestroy()
        // A fragment that has lost ownership leaves the handlers of the newer owner in place.
        if (channelOwner === this) {
            messageChannel?.setMessageHandler(null)
            eventChannel?.setStreamHandler(null)
            eventSink?.endOfStream()
            // Cleared so the static field no longer holds this destroyed fragment.
            channelOwner = null
        }
    }
}
