/*
 * Keeps one flag in the "AdShow" preference store that tells whether the first-in ad is still
 * pending; it reads true until set otherwise.
 */
package com.dordeno.vivamini.app

import android.content.Context
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory

object AdPrefs {

    fun isFirstInAd(context: Context?): Boolean {
        // With no context the method answers false rather than the stored default of true.
        if (context == null) {
            return false
        }
        return SharedPrefFactory.create(context, "AdShow").getBoolean("firstInAd", true)
    }

    fun setFirstInAd(context: Context, isFirst: Boolean) {
        SharedPrefFactory.create(context, "AdShow").putBoolean("firstInAd", isFirst)
    }
}
