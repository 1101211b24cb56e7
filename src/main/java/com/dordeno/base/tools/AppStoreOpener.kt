package com.dordeno.base.tools

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Sends the user to this app's page in an app store, to update it.
 */
object AppStoreOpener {

    @JvmStatic
    fun open(activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            ToastUtil.showToast(activity, activity.getString(R.string.no_app_store))
        }
    }
}
