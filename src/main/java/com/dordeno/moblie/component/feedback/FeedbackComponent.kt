package com.dordeno.moblie.component.feedback

import java.util.Locale

/**
 * The feedback screens' settings: who asks (device digest, user, VIP state), from which app
 * (AppKey, channel, version) and in which country and language. FeedbackHelper fills them when
 * the screens open.
 */
class FeedbackComponent private constructor() {

    val config = Config()

    class Config {
        var countryCode: String = Locale.getDefault().country
        var lang: String = Locale.getDefault().language
        /**
         * Drawable shown as the support avatar in the chat header; 0 shows none.
         */
        var headImg: Int = 0
        var duiddigest: String = ""
        var auid: Long? = null
        var isVip: Int = 0
        var appKey: String = ""
        var channel: String = ""
        var appVersion: String = ""
    }

    companion object {
        private val instance = FeedbackComponent()

        @JvmStatic
        fun getInstance(): FeedbackComponent = instance
    }
}
