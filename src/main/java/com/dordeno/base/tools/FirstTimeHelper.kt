package com.dordeno.base.tools

import android.content.Context
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Marks of things shown once: once per install (isFirst/markDone) or once a day
 * (isFirstTimeToday/markShownToday), kept per key in the "first_time" preferences.
 */
object FirstTimeHelper {
    private const val PREFS = "first_time"

    @JvmStatic
    fun isFirst(context: Context, key: String): Boolean =
        !SharedPrefFactory.create(context, PREFS).getBoolean(key, false)

    @JvmStatic
    fun markDone(context: Context, key: String) {
        SharedPrefFactory.create(context, PREFS).putBoolean(key, true)
    }

    @JvmStatic
    fun isFirstTimeToday(context: Context, key: String): Boolean =
        SharedPrefFactory.create(context, PREFS).getString("$key.day", "") != today()

    @JvmStatic
    fun markShownToday(context: Context, key: String) {
        SharedPrefFactory.create(context, PREFS).putString("$key.day", today())
    }

    private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
