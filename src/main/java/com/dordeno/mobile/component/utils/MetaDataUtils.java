/*
 * Reads one entry from the application's manifest meta-data and falls back to a default value.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 描述：MetaData
 */

public class MetaDataUtils {
	private static String cache = "";
	/***
	 * 从manifest文件的meta data中获取指定数据的key值
	 *
	 * @param context
	 * @param metaDataNag
	 */
	public static String getMetaData(Context context, String metaDataNag, String defaultValue) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai = null;
		Object CHANNEL_ID = null;
		try {
			// Any failure in the lookup, missing meta-data or an absent key leaves the value null,
			// which leads to defaultValue being returned.
			ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null) {
				CHANNEL_ID = ai.metaData.get(metaDataNag);
			}
		} catch (Exception e) {
		}
		String result;
		if (CHANNEL_ID != null) {
			// Non-string meta-data is turned into text, e.g. an integer 123 becomes "123".
			result = String.valueOf(CHANNEL_ID);
		} else {
			result = defaultValue;
		}
		return result;
	}

}
