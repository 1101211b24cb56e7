package com.dordeno.vivamini.app

import android.content.Context
import com.elnerex.mobile.component.sharedpref.VivaSharedPref

object AdPrefs {

    /**
     * A null context counts as not first; an unset flag counts as first.
     */
    fun isFirstInAd(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        return VivaSharedPref.newInstance(context, "AdShow").getBoolean("firstInAd", true)
    }

    fun setFirstInAd(context: Context, isFirst: Boolean) {
        VivaSharedPref.newInstance(context, "AdShow").setBoolean("firstInAd", isFirst)
    }
}
