/*
 * Finds which installed app handles sharing for a platform id and returns its ResolveInfo, or
 * null. resolveInstalledApp maps the id to a primary package name and, when that does not resolve,
 * to a fallback name. queryResolveInfo then asks PackageManager for ACTION_SEND activities limited
 * to that package. Successful lookups stay in a static cache keyed by package name, which all
 * callers share for the life of the process.
 */
package com.dordeno.sns.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 各分享平台解析
 */
public class ShareAppResolver {

    /**
     * Holds only successful lookups. A miss is never stored, so a package that failed to resolve
     * is queried again on the next call; entries are never removed.
     */
    private static final Map<String, ResolveInfo> resolveCache = new HashMap<>();

    //获取平台包名
    private static String packageNameForType(int platform) {
        // An unknown id returns an empty string, which queryResolveInfo treats as not installed.
        String packageName = "";
        switch (platform) {
            case 6:
            case 7:
                packageName = "com.tencent.mm";
                break;
            case 11:
                packageName = "com.tencent.mobileqq";
                break;
            case 10:
                packageName = "com.qzone";
                break;
            case 28:
                packageName = "com.facebook.katana";
                break;
            case 33:
                packageName = "com.facebook.orca";
                break;
            case 29:
                packageName = "com.twitter.android";
                break;
            case 1:
                packageName = "com.sina.weibo";
                break;
            case 37:
                packageName = "com.snapchat.android";
                break;
            case 32:
                packageName = "com.whatsapp";
                break;
            case 38:
                packageName = "jp.naver.line.android";
                break;
            case 50:
                packageName = "com.zhiliaoapp.musically";
                break;
            case 43:
                packageName = "com.kakao.talk";
                break;
            case 51:
                packageName = "tv.danmaku.bili";
                break;
            case 53:
                packageName = "com.smile.gifmaker";
                break;
            case 31:
                packageName = "com.instagram.android";
                break;
            case 45:
                packageName = "com.bbm";
                break;
            case 44:
                packageName = "co.vine.android";
                break;
            case 26:
                packageName = "com.google.android.youtube";
                break;
            case 40:
                packageName = "com.vkontakte.android";
                break;
            default:
                break;
        }

        return packageName;
    }

    //获取第二高包名
    private static String fallbackPackageName(int platform) {
        // Only four platform ids have a second-choice package. The rest return empty, so the
        // fallback query returns null at once.
        String packageName = "";
        switch (platform) {
            case 11:
                packageName = "com.tencent.tim";
                break;
            case 33:
                packageName = "com.facebook.mlite";
                break;
            case 28:
                packageName = "com.facebook.lite";
                break;
            case 50:
                packageName = "com.ss.android.ugc.aweme";
                break;
            default:
                break;
        }

        return packageName;
    }

    /**
     * 检查某应用是否安装  先判断第一选择，没有安装查看第二选择
     */
    public static ResolveInfo resolveInstalledApp(Context context, int platform) {
        // Tries the primary package first and the fallback only when the primary is empty or does
        // not resolve; null means neither one resolved.
        PackageManager pm = context.getApplicationContext().getPackageManager();
        String packageName = packageNameForType(platform);
        ResolveInfo resolveInfo = queryResolveInfo(pm, packageName);
        if (resolveInfo == null) {
            packageName = fallbackPackageName(platform);
            resolveInfo = queryResolveInfo(pm, packageName);
        }

        return resolveInfo;
    }

    /**
     * 数据查询缓存 检查的包名是否安装
     * @param pm PackageManager
     * @param packageName 包名
     * @return ResolveInfo
     */
    private static ResolveInfo queryResolveInfo(PackageManager pm, String packageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return null;
            }

            ResolveInfo info = resolveCache.get(packageName);
            if (info != null) {
                return info;
            }

            // The probe is an ACTION_SEND intent carrying a file stream, so only activities that
            // accept shared content of the chosen MIME type match.
            Intent i = new Intent(Intent.ACTION_SEND);

            if (packageName.equals("com.facebook.lite") || packageName.equals("com.facebook.mlite")) {
                //单独处理
                i.setType("text/plain");
            } else {
                i.setType("video/*");
            }
            if (!TextUtils.isEmpty(packageName)) {
                i.setPackage(packageName);
            }
            Uri uri = Uri.fromFile(new File(""));
            i.putExtra(Intent.EXTRA_STREAM, uri);
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category. The loop
            // caches and returns the first match whose package equals the requested name.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            for (int j = 0, count = resInfo.size(); j < count; j++) {
                info = resInfo.get(j);
                if (info.activityInfo.packageName.equals(packageName)) {
                    resolveCache.put(packageName, info);
                    return info;
                }
            }
        } catch (Exception ex) {
            // Any failure is printed and ends in null, the same result as an app that is not
            // installed.
            ex.printStackTrace();
        }
        return null;
    }

}
