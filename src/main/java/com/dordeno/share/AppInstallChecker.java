/*
 * Decides whether the app behind a numeric share channel can take a share, for callers such as
 * SnsShareHelper that route a share by the answer. isAppInstalled picks a check per channel: some
 * channels need their share module class to load and SdkAvailability to allow the channel before
 * any app is probed, and others only look up a package. isPackageInstalled does that lookup
 * through PackageManager and remembers each package it has found in a static list shared by all
 * callers. The SHARE_TYPE constants are the share-type codes passed between the classes of this
 * package.
 */
package com.dordeno.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dordeno.share.qq.QqShare;
import com.dordeno.share.wechat.WeChatShareChannel;
import com.dordeno.sns.base.SdkAvailability;
import com.dordeno.sns.base.ShareConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查各分享应用的安装情况
 */
public class AppInstallChecker {
    public static final int SHARE_TYPE_IMG = 0;
    public static final int SHARE_TYPE_VIDEO = 1;
    public static final int SHARE_TYPE_LINK = 2;

    /**
     * Holds only packages found present and never stores misses, so a package installed later is
     * found on the next call, while one seen once counts as installed for the life of the process.
     */
    private static final List<String> installedPackages = new ArrayList<>();

    public static boolean isWxShareRequest(BaseReq req) {
        SdkAvailability.isSdkAvailable(7);
        return req.getType() == 4;
    }

    /**
     * Unknown channel types return false, as do 1 and 28, whose share modules are not in this
     * build. Channels 7/47/6 and 11/10 also need their share module and SdkAvailability; 37 and 50
     * check only the package.
     */
    public static boolean isAppInstalled(Context context, int snsType) {
        boolean isInstalled = false;
        if (snsType == 7 || snsType == 47 || snsType == 6) {
            boolean classExist = false;
            // 检查对应分享模块是否存在
            try {
                // Touching the class literal throws an Error if the module class cannot be loaded;
                // catching Throwable turns that into classExist false instead of a crash.
                classExist = !TextUtils.isEmpty(WeChatShareChannel.class.getSimpleName());
            } catch (Throwable th) {
            }
            if (classExist && SdkAvailability.isSdkAvailable(snsType)) {
                IWXAPI wxapi = WXAPIFactory.createWXAPI(context,
                        ShareConfig.getInstance().getWechatAppKey(context), true);
                // The SDK client is built with the configured app key and asked directly,
                // bypassing the package cache.
                isInstalled = wxapi.isWXAppInstalled();
            }
        } else if (snsType == 11 || snsType == 10) {
            boolean classExist = false;
            // 检查对应分享模块是否存在
            try {
                classExist = !TextUtils.isEmpty(QqShare.class.getSimpleName());
            } catch (Throwable th) {
            }
            if (classExist && SdkAvailability.isSdkAvailable(snsType)) {
                isInstalled = isPackageInstalled(context, "com.tencent.mobileqq") || isPackageInstalled(context, "com.tencent.tim");
            }
        } else if (snsType == 37) {
            isInstalled = isPackageInstalled(context, "com.snapchat.android");
        } else if (snsType == 50) {
            isInstalled = isPackageInstalled(context, "com.ss.android.ugc.aweme");
        }
        return isInstalled;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            if (installedPackages.contains(packageName)) {
                return true;
            }
            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws when the package is absent; the catch then returns false and
            // nothing is cached.
            pm.getPackageInfo(packageName, 0);
            installedPackages.add(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
