package com.dordeno.base.tools

import android.content.Context
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Once-a-day tips: a key counts as new until it is marked shown, and again from the next day on.
 */
object PrefHelper {

    private fun today(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    @JvmStatic
    fun isFirstTime(context: Context, key: String): Boolean {
        return SharedPrefFactory.create(context, "PrefHelper").getString(key, "") != today()
    }

    @JvmStatic
    fun markShown(context: Context, key: String) {
        SharedPrefFactory.create(context, "PrefHelper").putString(key, today())
    }
}
