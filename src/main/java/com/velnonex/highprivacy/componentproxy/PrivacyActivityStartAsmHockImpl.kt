/*
 * A lazily created singleton decides whether to start the privacy activity in place of a requested
 * one. That happens only when the config was enabled at construction, the user has not agreed, and
 * the hook maps the class name to a different one.
 */
package com.velnonex.highprivacy.componentproxy

import android.content.Context
import android.content.Intent
import com.velnonex.highprivacy.PrivacySettings

class PrivacyActivityStartAsmHockImpl : ActivityStartHook {
    /**
     * Returns the name unchanged, so this implementation alone never causes a redirect.
     */
    override fun resolveClassName(className: String, intent: Intent): String {
        return className
    }

    override fun onAttach(context: Context) {
    }

    companion object {
        private val ins by lazy { PrivacyActivityStartAsmHockImpl() }

        @JvmStatic
        fun getInstance() = ins
    }

    private var hook: ActivityStartHook? = null

    /**
     * Read once, on the first getInstance call; later config changes leave the hook as it is.
     */
    init {
        if (PrivacySettings.getConfig().isEnabled) {
            hook = DelegatingActivityStartHook(this)
        }
    }

    // When the hook maps the target activity to another class, the privacy activity is started instead.
    fun redirectActivity(context: Context, actClazz: Class<*>): Boolean {
        val currentHook = hook ?: return false
        if (PrivacySettings.getPrivacyHandler().isAgreed()) return false
        val realName = currentHook.resolveClassName(actClazz.name, Intent(context, actClazz).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // Example: if the hook returns the same name, result is false and nothing is started.
        val result = actClazz.name != realName
        // Throws if no privacy activity is configured. The requested activity is never started
        // here.
        if (result) context.startActivity(Intent().setClass(context, PrivacySettings.getPrivacyHandler().getPrivacyActivity() ?: throw IllegalArgumentException("something went wrong")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return result
    }
}
