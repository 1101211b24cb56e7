/*
 * Decides whether the overlay permission and the system-settings write permission are held. Below
 * API 23 both count as granted, OverlayHelper.isSpecialGranted is consulted next, and only then
 * does the platform Settings check decide.
 */
package com.elnerex.component.permission.request;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 功能说明：权限检查帮助类
 */
public class PermissionChecker {

  public static boolean isOverlayGranted(Context context) {
    if (Build.VERSION.SDK_INT < 23) {
      return true;
    }

    if (OverlayHelper.isSpecialGranted(context)) {
      return true;
    }

    return Settings.canDrawOverlays(context);
  }

  public static boolean isWriteSettingsGranted(Context context) {
    if (Build.VERSION.SDK_INT < 23) {
      return true;
    }

    if (OverlayHelper.isSpecialGranted(context)) {
      return true;
    }

    return Settings.System.canWrite(context);
  }
}
