package com.velnonex.highprivacy.componentproxy

import android.content.Context
import android.content.Intent
import com.velnonex.highprivacy.PrivacySettings

/**
 * Until the user agrees, any activity other than the privacy screen and the allowed ones
 * (PrivacyConfig.getActivities) resolves to the privacy screen, which opens the one turned away
 * once the user agrees; otherwise [delegate] decides.
 */
class DelegatingActivityStartHook(private val delegate: ActivityStartHook) : ActivityStartHook {

    override fun resolveClassName(className: String, intent: Intent): String {
        val settings = PrivacySettings.getPrivacyHandler()
        if (!settings.isAgreed()) {
            val privacyActivity = settings.getPrivacyActivity()
            val allowed = className == privacyActivity?.name ||
                    settings.getActivities().any { it.name == className }
            if (!allowed && privacyActivity != null) {
                settings.pendingStart = intent
                return privacyActivity.name
            }
        }
        return delegate.resolveClassName(className, intent)
    }

    override fun onAttach(context: Context) {
        delegate.onAttach(context)
    }
}
