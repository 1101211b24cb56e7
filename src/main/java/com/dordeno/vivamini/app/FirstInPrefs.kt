/*
 * Records one-time flags per key in the "FirstIn" preference store: isFirstIn reads a key with
 * true as its default, and setFirstIn writes false for that key.
 */
package com.dordeno.vivamini.app

import android.content.Context
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory

object FirstInPrefs {

    fun isFirstIn(context: Context, key : String): Boolean {
        val shereName = "FirstIn"
        val shereKey = key
        val sharedPref = SharedPrefFactory.create(context, shereName)
        return sharedPref.getBoolean(shereKey, true)
    }

    fun setFirstIn(context: Context, key : String) {
        val shereName = "FirstIn"
        val shereKey = key
        val sharedPref = SharedPrefFactory.create(context, shereName)
        // No method here sets a key back to true.
        sharedPref.putBoolean(shereKey, false)
    }
}
