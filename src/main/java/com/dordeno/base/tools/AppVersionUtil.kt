/*
 * Reads the app's version name from the package manager and caches it in the object for later
 * calls.
 */
package com.dordeno.base.tools

import android.content.Context

object AppVersionUtil {

    private var versionName: String? = null

    fun getVersionName(context: Context): String? {
        if (this.versionName != null) {
            return this.versionName
        }
        try {
            val packageManager = context.getPackageManager()
            val packageName = context.getPackageName()
            val name = packageManager
                .getPackageInfo(packageName, 0).versionName
            this.versionName = name
            // Null and empty names both return an empty string, but only the empty name is cached
            // as non-null. A null name is looked up again on the next call, and a failed lookup
            // returns the still-null cache.
            if (name == null || name.length == 0) {
                return ""
            }
        } catch (e: Exception) {
        }
        return this.versionName
    }
}
