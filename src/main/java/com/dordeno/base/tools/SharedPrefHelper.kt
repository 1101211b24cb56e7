/*
 * Reads and writes strings and ints in a store named "SpHelper" that is obtained from
 * SharedPrefFactory on every call.
 */
package com.dordeno.base.tools

import android.content.Context

import com.elnerex.mobile.component.sharedpref.SharedPrefFactory

object SharedPrefHelper {
    
    fun getString(context: Context, key: String): String? {
        // A missing key reads as an empty string, and getInt likewise returns 0, so an absent key
        // looks the same as a stored default.
        return SharedPrefFactory.create(context, "SpHelper").getString(key, "")
    }
    
    fun putString(context: Context, key: String, value: String?) {
        SharedPrefFactory.create(context, "SpHelper").putString(key, value)
    }
    
    fun putInt(context: Context, key: String, value: Int) {
        SharedPrefFactory.create(context, "SpHelper").putInt(key, value)
    }
    
    fun getInt(context: Context, key: String): Int {
        return SharedPrefFactory.create(context, "SpHelper").getInt(key, 0)
    }
}
