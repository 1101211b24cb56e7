/*
 * Alipay helpers that check whether the Alipay SDK is bundled and whether the Alipay app is
 * installed. A third helper runs SDK authorization.
 */
package com.dordeno.plugin.payclient.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alipay.sdk.app.AuthTask;

import java.util.List;
import java.util.Map;

public class Utils {

    private static final String PACKAGE_NAME_ALIPAY = "com.eg.android.AlipayGphone";

    static boolean isAliSdkLoaded() {
        try {
            // Loads the class by name, so the check needs no link to the SDK; a missing class
            // means the SDK is not bundled.
            Class.forName("com.alipay.sdk.app.PayTask");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isAliPayInstall(Context context) {
        PackageManager pm = context.getPackageManager();
        // Flag 0 asks for basic package info only; the loop stops at the first package whose name
        // equals the Alipay app's.
        List<PackageInfo> packageList = pm.getInstalledPackages(0);

        if (null == packageList || packageList.isEmpty()) return false;

        for (int i = 0; i < packageList.size(); i++) {
            if (PACKAGE_NAME_ALIPAY.equals(packageList.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    public static Map<String, String> alipayAuth(Activity aty, String authInfo, boolean isShowLogin) {
        AuthTask authTask = new AuthTask(aty);
        // Returns whatever map the SDK's authV2 yields for authInfo; isShowLogin is passed through
        // unchanged.
        return authTask.authV2(authInfo, isShowLogin);
    }
}
