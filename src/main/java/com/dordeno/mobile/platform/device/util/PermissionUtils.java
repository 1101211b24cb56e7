/*
 * Checks whether the app holds both shared-storage permissions, asking ContextCompat about each
 * one.
 */
package com.dordeno.mobile.platform.device.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * True when the app may both read and write shared storage.
     */
    public static boolean hasStoragePermission(Context context) {
        // Both must be granted, so read access alone returns false; once read is denied, the write
        // check is not made.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
