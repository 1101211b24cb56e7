/*
 * Reads the app's version name and version code from the package manager and caches each in a
 * static field, so only the first successful lookup queries the system. Any lookup failure is
 * swallowed, and the method then returns its fallback value instead.
 */
package com.dordeno.mobile.component.utils;

import android.content.pm.PackageInfo;

/**
 * 描述：APP版本信息获取
 */

public class AppVersion {
	private static String versionName = null;
	private static long versionCode = 0;

	public static String getVersionName() {
		if (versionName != null) {
			return versionName;
		}
		try {
			PackageInfo packageInfo = AppContext.getApplication().getPackageManager()
					.getPackageInfo(AppContext.getApplication().getPackageName(), 0);
			versionName = packageInfo.versionName;
			// A null or empty name returns "", but the field keeps null, so the next call queries
			// the package manager again.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
		}
		return versionName;
	}

	public static long getVersionCode() {
		// Zero serves as the "not loaded" marker, so a real code of 0 or a failed lookup is
		// fetched again on every call.
		if (versionCode != 0) {
			return versionCode;
		}
		try {
			PackageInfo packageInfo = AppContext.getApplication().getPackageManager()
					.getPackageInfo(AppContext.getApplication().getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			if (versionCode > 0) {
				return versionCode;
			}
		} catch (Exception e) {
		}
		return 0;
	}
}
