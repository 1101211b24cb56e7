/*
 * Tells whether the app runs in its main process by comparing the package name with the current
 * process name. The name is found by matching this pid among ActivityManager's running processes.
 * checkMainProcess must run first, because isMainProcess only returns the stored flag, which is
 * false until then.
 */
package com.dordeno.vivamini.app;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {
    private static String currentProcessName;
    private static boolean mainProcess;

    public static void checkMainProcess(Context context) {
        String processName = getProcessName(context);
        // Only a known name that differs from the package counts as another process: for package
        // com.example, "com.example:push" gives false, while a name that cannot be found counts as
        // main.
        if (!TextUtils.equals(context.getPackageName(), processName) && !TextUtils.isEmpty(processName)) {
            mainProcess = false;
        } else {
            mainProcess = true;
        }
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static String getProcessName(Context context) {
        if (context == null) return null;
        // A found name is cached; a failed lookup is retried on the next call.
        if (currentProcessName != null) {
            return currentProcessName;
        }
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
            if (infos != null && infos.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo appProcess : infos) {
                    if (appProcess.pid == pid) {
                        currentProcessName = appProcess.processName;
                        return appProcess.processName;
                    }
                }
            }
        }
        return null;
    }
}
