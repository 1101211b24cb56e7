/*
 * Reports whether an app with the given package name is installed by asking PackageManager for its
 * package info.
 */
package com.dordeno.base.tools

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils

object PackageUtils {

    /**
     * Check whether target application is installed
     */
    fun isPackageInstalled(context: Context, pkgName: String): Boolean {
        if (TextUtils.isEmpty(pkgName)) {
            return false
        }
        var packageInfo: PackageInfo? = null
        try {
            // Throws NameNotFoundException when the package is absent, leaving packageInfo null so
            // the result is false.
            packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return packageInfo != null
    }
}
