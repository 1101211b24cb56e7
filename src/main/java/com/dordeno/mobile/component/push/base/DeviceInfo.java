/*
 * Device helpers that read build properties. loadBrandTags gathers lowercased brand, manufacturer,
 * product, fingerprint and hardware strings once and caches them. containsBrand does substring
 * matching against that cache. isEmui reads a system property by reflection and reports its raw
 * value once through PushManager.
 */
package com.dordeno.mobile.component.push.base;

import android.os.Build;

import com.dordeno.mobile.component.push.PushManager;
import com.dordeno.mobile.component.push.log.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {

	private static ArrayList<String> brandTags;

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Synchronized and cached in a static field, so the Build fields are read and logged only on
	 * the first call.
	 */
	private static synchronized ArrayList<String> loadBrandTags() {
		if (brandTags == null) {
			brandTags = new ArrayList<>();
			String brand = Build.BRAND;
			if (brand != null) {
				brandTags.add(brand.toLowerCase());
			}
			String manufacturer = Build.MANUFACTURER;
			if (manufacturer != null) {
				brandTags.add(manufacturer.toLowerCase());
			}
			String product = Build.PRODUCT;
			if (product != null) {
				brandTags.add(product.toLowerCase());
			}
			String fingerPrint = Build.FINGERPRINT;
			if (fingerPrint != null) {
				brandTags.add(fingerPrint.toLowerCase());
			}
			String hardware = Build.HARDWARE;
			if (hardware != null) {
				brandTags.add(hardware.toLowerCase());
			}
			String buildMsg = "";
			Iterator<String> iterator = brandTags.iterator();
			while (iterator.hasNext()) {
				String brandTag = iterator.next();
				buildMsg += brandTag + ", ";
			}
			Logger.logVerbose("BuildMsg: " + buildMsg);
		}
		return brandTags;
	}

	/**
	 * True if any given tag is a substring of any cached build string. The cached strings are
	 * lowercase but the tags are not converted, so a tag such as "huawei" can match while "HUAWEI"
	 * cannot.
	 */
	public static boolean containsBrand(String[] brandTags) {
		ArrayList<String> buildTagDescriptions = loadBrandTags();
		Iterator<String> iterator = buildTagDescriptions.iterator();
		while (iterator.hasNext()) {
			String buildTagDescription = iterator.next();
			for (String tag : brandTags) {
				if (buildTagDescription.contains(tag)) {
					return true;
				}
			}
		}
		return false;
	}

	// True when the EMUI major version is above 5; the raw version is reported once.
	public static boolean isEmui() {
		boolean result = false;
		String currentVersionEmui = null;
		try {
			// android.os.SystemProperties is not public API, so it is reached by reflection; the
			// invoke target is ignored because get is static.
			Class<?> systemPropertyClass = Class.forName("android.os.SystemProperties");
			Method method = systemPropertyClass.getDeclaredMethod("get", String.class);
			currentVersionEmui = (String) method.invoke(systemPropertyClass, "ro.build.version.emui");
			// Takes the first run of digits as the major version, e.g. "EmotionUI_8.0.0" gives 8,
			// so the result is true. A null value or one without digits throws and is caught,
			// giving false.
			Matcher matcher = Pattern.compile("\\d+").matcher(currentVersionEmui);
			matcher.find();
			if (Integer.parseInt(matcher.group()) > 5) {
				result = true;
			}
		} catch (Throwable e) {
			result = false;
		}
		if (!PushConfig.getPrefs().getBoolean("key_hw_emui_version_reported", false)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("emui", currentVersionEmui);
			// The flag is saved before dispatch, so the report is not retried even when no event
			// listener is set.
			PushConfig.getPrefs().putBoolean("key_hw_emui_version_reported", true);
			PushManager.getInstance().dispatchEvent("Dev_Event_HW_EMUI_Version", map);
		}
		return result;
	}
}
