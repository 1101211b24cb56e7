/*
 * Contract for rewriting the class name of an activity being started, plus an attach callback.
 */
package com.velnonex.highprivacy.componentproxy

import android.content.Context
import android.content.Intent

interface ActivityStartHook {
    fun resolveClassName(className: String, intent: Intent): String

    fun onAttach(context: Context)
}
