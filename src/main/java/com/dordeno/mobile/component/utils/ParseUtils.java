package com.dordeno.mobile.component.utils;

import android.text.TextUtils;

/**
 * 描述：string转对应数值工具类
 */

public class ParseUtils {

	/**
	 * @param value string类型的数据
	 * @return int 类型的数据如果不成功则为 0
	 */
	public static int parseInt(String value) {
		return parseIntOrDefault(value, 0);
	}

	/**
	 * @param value String类型的数据
	 * @param def   默认值
	 * @return 转成int类型的数据
	 */
	public static int parseIntOrDefault(String value, int def) {
		int result = def;
		// Null or empty returns the default silently; text like "12a" or an out-of-range number is
		// reported to ExceptionDispatcher and also yields the default.
		if (TextUtils.isEmpty(value)) {
			return result;
		}

		try {
			result = Integer.parseInt(value);
		} catch (Exception e) {
			ExceptionDispatcher.dispatch(e);
		}

		return result;
	}

	/**
	 * @param value String类型的数据
	 * @return long类型的数据 如果转换不成功则为 0
	 */
	public static long parseLong(String value) {
		return parseLongOrDefault(value, 0);
	}

	/**
	 * @param value String类型的数据
	 * @param def   默认值
	 * @return 转成long类型的数据
	 */
	public static long parseLongOrDefault(String value, long def) {
		long result = def;
		// Same rules as parseIntOrDefault, but "9999999999" parses here while it overflows an int.
		if (TextUtils.isEmpty(value)) {
			return result;
		}

		try {
			result = Long.parseLong(value);
		} catch (Exception e) {
			ExceptionDispatcher.dispatch(e);
		}

		return result;
	}

}
