/*
 * Keeps the support number in one process-wide instance. refresh asks the server on an io thread
 * and stores the number only on success. canCall and startCall may read it from another thread,
 * hence @Volatile. Until a refresh succeeds the number is empty and startCall does nothing.
 */
package com.dordeno.moblie.component.feedback.detail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.dordeno.moblie.component.feedback.FeedbackComponent
import com.dordeno.moblie.component.feedbackapi.FeedbackApi
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * The support hotline: its number comes from the server; calling opens the dialer with it.
 */
class ServiceCallManager private constructor() {

    @Volatile
    private var phone: String = ""

    fun canCall(): Boolean = phone.isNotEmpty()

    fun startCall(activity: Activity) {
        if (!canCall()) {
            return
        }
        // ACTION_DIAL only fills in the dialer; the user still presses call.
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /**
     * Asks the server for the number of the configured country and language.
     */
    fun refresh() {
        val config = FeedbackComponent.getInstance().config
        val json = JSONObject()
        json.put("countryCode", config.countryCode)
        json.put("lang", config.lang)
        FeedbackApi.fetchPhoneInfo(json)
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                if (result.success) {
                    phone = result.data
                }
            }, { e -> Log.e("ServiceCallManager", "getPhone failed", e) })
    }

    companion object {
        private val instance = ServiceCallManager()

        @JvmStatic
        fun getInstance(): ServiceCallManager = instance
    }
}
