/*
 * Answers whether a social platform can be used on this device by pairing SdkAvailability's check
 * that the platform's SDK is present with a platform-specific install test. That test goes through
 * the vendor SDK or a package-manager lookup. Lookups that succeed are remembered in a static
 * list, so later calls for the same package skip the package manager, while failed lookups are
 * retried each time.
 */
package com.dordeno.auth;

import android.content.Context;

import com.dordeno.sns.base.SdkAvailability;
import com.dordeno.sns.base.ShareConfig;
import com.sina.weibo.sdk.WbSdk;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class AppInstallChecker {

    /**
     * Only ever grows, so a package once found is reported installed for the rest of the process
     * even if it is later uninstalled.
     */
    private static final List<String> installedPackages = new ArrayList<>();

    /**
     * 判断指定平台是否安裝
     */
    public static boolean isSnsInstalled(Context context, int plat) {

        // Unknown platform codes fall to the default and report false. Every code except 37 needs
        // SdkAvailability to report the SDK present, and && short-circuits so the install test is
        // skipped when it does not.
        switch (plat){

            case 7:
            case 47:
            case 6:
                return SdkAvailability.isSdkAvailable(plat)
                        && WXAPIFactory.createWXAPI(context, ShareConfig.getInstance().getWechatAppKey(context), true)
                        .isWXAppInstalled();

            case 37:
                return isPackageInstalled(context,"com.snapchat.android");
            case 38:
                return SdkAvailability.isSdkAvailable(plat)
                        && isPackageInstalled(context,"jp.naver.line.android");
            case 28:
                return SdkAvailability.isSdkAvailable(plat);
            case 11:
            case 10:
                // Either of the two package names counts as installed.
                return SdkAvailability.isSdkAvailable(plat)
                        && (isPackageInstalled(context, "com.tencent.mobileqq")||isPackageInstalled(context, "com.tencent.tim"));
            case 1:
                return SdkAvailability.isSdkAvailable(plat)
                        && WbSdk.isWbInstall(context);

            default:
                return false;
        }
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            if(installedPackages.contains(packageName)) {
                return true;
            }

            // Throws NameNotFoundException when the package is absent, which the catch turns into
            // false; flags 0 asks for no extra package details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            installedPackages.add(packageName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
