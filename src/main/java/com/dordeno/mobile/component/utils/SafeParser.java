/*
 * Parses strings to int without throwing; empty or unparseable text falls back to a default, and
 * parse failures are logged.
 */
package com.dordeno.mobile.component.utils;

import android.text.TextUtils;

import com.dordeno.jallarix.common.LogUtilsV2;

/**
 * 数字解析
 */
public class SafeParser {


    public static int parseInt(String strValue) {
        return parseIntOrDefault(strValue, 0);//默认0
    }

    public static int parseIntOrDefault(String strValue, int defaultValue) {
        if (TextUtils.isEmpty(strValue)) {
            return defaultValue;
        }
        // Text like "12a", or "3000000000" which is beyond int range, makes parseInt throw and
        // ends in the catch.
        try {
            return Integer.parseInt(strValue);
        } catch (Exception e) {
            LogUtilsV2.e(e.toString());
        }
        return defaultValue;
    }

}
