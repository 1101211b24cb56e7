/*
 * Reads and writes one flag, firstInAd, in the AdShow shared preferences. It reads true until it
 * is set, and false when no context is given.
 */
package com.dordeno.vivamini.app

import android.content.Context
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory

object AdShowPrefs {
    fun isFirstInAd(context: Context?) : Boolean {
        if (context == null) return false
        return SharedPrefFactory.create(context, "AdShow")
                .getBoolean("firstInAd", true)
    }

    fun setFirstInAd(context: Context, isFirst : Boolean) {
        return SharedPrefFactory.create(context, "AdShow")
                .putBoolean("firstInAd", isFirst)
    }
}
