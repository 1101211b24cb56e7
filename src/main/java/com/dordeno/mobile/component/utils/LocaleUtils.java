/*
 * Checks whether the JVM default locale is mainland Chinese by testing the locale string's prefix.
 */
package com.dordeno.mobile.component.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * @describe locale相关工具方法
 */

public class LocaleUtils {
    /**
     * 当前系统语言地区是否是国内语言地区
     *
     * @return 是否是中国的地区
     */

    public static boolean isChineseLocale() {
        Locale locale = Locale.getDefault();
        String localeStr = locale.toString();
        // The prefix test also accepts forms like "zh_CN_#Hans", while "zh_TW" or a bare "zh"
        // return false.
        if (!TextUtils.isEmpty(localeStr) && localeStr.startsWith("zh_CN")) {
            return true;
        } else {
            return false;
        }
    }
}
