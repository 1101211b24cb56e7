package com.dordeno.moblie.component.feedback.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat

object StoragePermissionUtils {

    @JvmStatic
    fun hasWriteExternalStoragePermissions(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Without write permission, opens the app's system settings page, where the user can grant
     * it; with it, does nothing.
     */
    @JvmStatic
    fun startSetPermissionForceIfNeeded(activity: Activity) {
        if (hasWriteExternalStoragePermissions(activity)) {
            return
        }
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
}
