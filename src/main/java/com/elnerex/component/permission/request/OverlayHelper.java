package com.elnerex.component.permission.request;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.os.Build;

/**
 * Some systems grant the overlay right through app-ops without the settings switch that
 * Settings.canDrawOverlays reads; this checks app-ops directly.
 */
class OverlayHelper {

    static boolean isSpecialGranted(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        try {
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
