/*
 * Hosts a Flutter template preview and answers its message-channel traffic. Messages carrying a
 * known prefix are commands: the JSON after the prefix replaces the TemplateInfo stored as the
 * activity's "template" extra, and then an action runs (open the maker, share, or show a rewarded
 * video ad); "goLogin" and "recordEvent:" run without touching the template. Exact-string queries
 * are answered from that same intent extra, which is the state every command and query shares.
 * Outcomes flow back to Flutter as JSON events on eventSink: compile results relayed from RxBus,
 * login, reward and refreshVip. The RxBus subscription is opened in onCreate and closed in
 * onDestroy.
 */
package com.dordeno.vivamini.flutter

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.base.tools.ValueHolder
import com.dordeno.base.tools.WebTool
import com.dordeno.base.tools.LockDialog
import com.dordeno.base.tools.rxbus.RxBus
import com.dordeno.base.tools.rxbus.holder.ValueHolder as CompileEvent
import com.dordeno.mini.event.EventConfig
import com.dordeno.mini.event.EventTracker
import com.dordeno.miniflutter.TemplatePreviewFragment
import com.dordeno.vivamini.model.TemplateInfo
import com.dordeno.vivamini.router.app.AppRouter
import com.dordeno.vivamini.router.user.UserRouter
import com.dordeno.vivamini.sns.share.BottomShareDialog
import com.dordeno.jallarix.ads.entity.AdPositionInfoParam
import com.dordeno.jallarix.ads.listener.VideoAdsListener
import com.dordeno.jallarix.ads.listener.VideoRewardListener
import com.dordeno.jallarix.module.ad.AdFacade
import com.dordeno.jallarix.module.ad.legacy.LegacyAdApi
import com.velnonex.rxlifehelper.awaitLifecycle
import com.velnonex.rxlifehelper.launchWithLifecycle
import io.flutter.plugin.common.BasicMessageChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.json.JSONObject

class FlutterPreviewFragment : TemplatePreviewFragment(), VideoAdsListener {

    /**
     * Each call replies exactly once: with an empty string when no template extra exists,
     * otherwise with the query result, after any command has been started.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any>) {
        var result: Any? = null
        val stringValue = message.toString()
        // Prefixed commands carry a template JSON after the prefix
        if (stringValue.contains("try2made:")) {
            resetTemplate(stringValue.replace("try2made:", "")) { this@FlutterPreviewFragment.openTemplatePage() }
        } else if (stringValue.contains("tryMadeWithCoin:")) {
            resetTemplate(stringValue.replace("tryMadeWithCoin:", "")) { this@FlutterPreviewFragment.openTemplateFromEvent() }
        } else if (stringValue.contains("shareTemplate:")) {
            resetTemplate(stringValue.replace("shareTemplate:", "")) { this@FlutterPreviewFragment.showShareDialog() }
        } else if (stringValue.contains("showAdvise:")) {
            resetTemplate(stringValue.replace("showAdvise:", "")) { this@FlutterPreviewFragment.showRewardAd() }
        } else if (stringValue.contains("goLogin")) {
            requireLogin()
        } else if (stringValue.contains("recordEvent:")) {
            recordEvent(stringValue.replace("recordEvent:", ""))
        }

        val template = activity?.intent?.getSerializableExtra("template") as? TemplateInfo
        // Without a template extra (the quick-make route) every message gets an empty reply.
        if (template == null) {
            reply.reply("")
            return
        }
        // Compares the raw message, so prefixed commands fall to the else branch and get an empty
        // reply.
        when (message) {
            "hotCome" -> result = activity?.intent?.getBooleanExtra("hotCome", false).toString()
            "getVideoUrl" -> result = template.previewUrl
            "get_title" -> result = template.title
            "template_id" -> result = template.templateId
            "templateProductId" -> result = template.templateProductId.toString()
            "virtualCurrencyPrice" -> result = template.virtualCurrencyPrice.toString()
            "position" -> result = activity?.intent?.getIntExtra("position", -1).toString()
            "total" -> result = activity?.intent?.getIntExtra("total", -1).toString()
            "templateGroupId" -> result = activity?.intent?.getStringExtra("templateGroupId")
            "is_vip_template" -> result = template.isNeedPay.toString()
            "effect_for_vip" -> {
                result = activity?.getString(R.string.effect_for_vip)
            }
            else -> result = ""
        }
        // The result can be null here, for example when the templateGroupId extra is absent; a
        // missing position or total becomes "-1".
        reply.reply(result)
    }


    /**
     * False when the fragment has no arguments or its page (the activity's jumpType, which the
     * fragment builder stores as "url") is any other route.
     */
    val isQuickMakePage: Boolean
        get() {
            val bundle = arguments ?: return false
            val jumpType = bundle.getString("url")
            return jumpType == "mini://template_suggest_preview"
        }

    private fun recordEvent(index: String) {
        EventTracker.trackOpenQuickChange(index)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every CompileEvent is forwarded as {"type":"compile","result":"<value>"}. When eventSink
        // is null the event is dropped.
        val subscription = RxBus.getInstance().subscribe(CompileEvent::class.java) { event ->
            val eventJson = JSONObject().put("type", "compile")
                .put("result", event.value.toString()).toString()
            eventSink?.success(eventJson)
        }
        // The subscription is keyed to this fragment, which lets the unsubscribe(this) in
        // onDestroy remove it.
        RxBus.getInstance().addSubscription(this, subscription)
    }

    override fun onDestroy() {
        RxBus.getInstance().unsubscribe(this)
        super.onDestroy()
    }


    private fun openTemplateFromEvent() {
        openTemplatePage()
    }


    /**
     * Nothing happens unless a template extra is present.
     */
    private fun openTemplatePage() {
        val template = activity?.intent?.getSerializableExtra("template") as? TemplateInfo

        if (template != null) {
            if (isQuickMakePage == true) {
                // On the quick-make page the shared ValueHolder is set to 2 before either route is
                // taken.
                ValueHolder.value = 2
            }
            // A non-empty h5Type in the template's extend JSON opens a web page instead of the
            // gallery. With product id 42 the URL is templatePrenoteH5 followed by "#/42".
            try {
                val extPanel = JSONObject(template.extend)
                val type = extPanel.getString("h5Type")
                if (type.isNotEmpty()) {
                    WebTool.open("${(activity as? FlutterPreviewActivity)?.templatePrenoteH5}#/${"${template.templateProductId}"}")
                    return
                }
            } catch (e: Exception) {
            }
            // Reaching here means one of three things: extend failed to parse, the h5Type key was
            // missing (both swallowed by the empty catch), or h5Type was empty. In each case the
            // gallery opens.
            if(activity != null){
                AppRouter.goGallery( activity!!, template)
            }

        }

    }

    /**
     * Gson parses the JSON, and the parsed template overwrites the "template" extra that later
     * queries, openTemplatePage and showShareDialog read. The loader runs in the same coroutine,
     * and only after awaitLifecycle(ON_DESTROY) returns.
     */
    private fun resetTemplate(templateJson: String?, loader: suspend CoroutineScope.() -> Any) {
        launchWithLifecycle {
            val template: TemplateInfo = Gson().fromJson(templateJson, object : TypeToken<TemplateInfo>() {}.type)
            activity?.intent?.putExtra("template", template)
            awaitLifecycle(Lifecycle.Event.ON_DESTROY)
            loader.invoke(this)
        }
    }


    /**
     * The dialog is shown only when getFragmentActivity yields an activity, and it shares whatever
     * template extra is current, which may be null. The returned "" is not used by any caller
     * shown.
     */
    private fun showShareDialog(): String {
        val activity = ActivityUtil.getFragmentActivity(context)
        if (activity != null) {
            val template = this.activity?.intent?.getSerializableExtra("template") as? TemplateInfo
            BottomShareDialog(activity as Activity, template = template) {}.show()

        }
        return ""
    }


    private fun requireLogin() {
        val activity = ActivityUtil.getFragmentActivity(context)
        if (activity != null) {
            // The shared EventConfig.language is set to one of two page labels, chosen by
            // isQuickMakePage, before login starts.
            EventConfig.language = if (isQuickMakePage == true) "快速制作页" else "模板预览页"
            UserRouter.startLogin(activity, Runnable {
                // hasLogin is checked again inside the callback, so Flutter receives
                // {"type":"login","result":"1"} only after a completed login; otherwise it gets
                // nothing.
                if (UserRouter.hasLogin()) {
                    val eventJson = JSONObject().put("type", "login").put("result", "1").toString()
                    eventSink?.success(eventJson)

                }
            })
        }

    }

    override fun onResume() {
        super.onResume()
        // Every resume asks Flutter to refresh VIP state; the event carries no result field.
        val eventJson = JSONObject().put("type", "refreshVip").toString()
        eventSink?.success(eventJson)

    }


    private fun showRewardAd() {
        val activity = ActivityUtil.getFragmentActivity(context)
        if (activity != null) {
            // Ad position 19 is used throughout, by the show, reset, listener, load and the
            // onPause deactivation.
            LegacyAdApi.showVideoAd(activity as Activity, 19, object : VideoRewardListener {
                override fun onVideoReward(adPositionInfoParam: AdPositionInfoParam?, isMax: Boolean) {
                    // Only an isMax reward counts. For any other reward no event, dialog or reload
                    // happens.
                    if (isMax) {
                        val eventJson = JSONObject().put("type", "reward").put("result", "1").toString()
                        eventSink?.success(eventJson)
                        // The observer fires once: on the activity's next ON_RESUME it shows the
                        // unlock dialog, dismisses it after 1500 ms in a coroutine launched with
                        // ON_PAUSE, then removes itself so later resumes skip it.
                        activity.lifecycle.addObserver(object : LifecycleObserver {
                            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                            fun onResume() {

                                val lockDialog = LockDialog(activity, getString(R.string.template_is_unlock))
                                lockDialog.show()

                                launchWithLifecycle(Lifecycle.Event.ON_PAUSE) {
                                    delay(1500)
                                    lockDialog.dismiss()
                                }
                                activity.lifecycle.removeObserver(this)
                            }
                        })
                        // Here `this` is the anonymous VideoRewardListener, so the same listener
                        // is registered again. The order is reset, then register, then load the
                        // next ad.
                        AdFacade.getInstance().resetAd(19)
                        AdFacade.getInstance().setRewardListener(19, this)
                        AdFacade.getInstance().loadAd(activity, 19)

                    }
                }
            })
        }


    }

    /**
     * Every VideoAdsListener callback below only logs; errorCode is appended with no separator.
     */
    override fun onAdLoaded(adPositionInfoParam: AdPositionInfoParam?, isSuccess: Boolean, errorCode: String) {
        Log.e("FlutterPreviewFragment", "onAdLoaded" + errorCode)
    }

    override fun onShowVideoAd(adInfo: AdPositionInfoParam?, isSuccess: Boolean) {
        Log.e("FlutterPreviewFragment", "onShowVideoAd$isSuccess")
    }

    override fun onVideoAdDisplay(adInfo: AdPositionInfoParam?) {
        Log.e("FlutterPreviewFragment", "onVideoAdDisplay")
    }

    override fun onVideoAdDismiss(adInfo: AdPositionInfoParam?) {
        Log.e("FlutterPreviewFragment", "onVideoAdDismiss")
    }


    override fun onPause() {
        super.onPause()
        // Position 19 is marked inactive on every pause.
        AdFacade.getInstance().setAdActive(19, false)
    }

    companion object
}
