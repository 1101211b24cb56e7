/*
 * Computes an MD5 digest of a string and renders it as uppercase hex, returning null if hashing
 * fails.
 */
package com.dordeno.mobile.component.utils;

import java.security.MessageDigest;

/**
 * 描述：MD5加密工具
 */

public class Md5Utils {
	/**
	 * Hex字符数组
	 */
	private static final char[] HEX_DIGITS = {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
			'B', 'C', 'D', 'E', 'F'};

	public static String md5(String s) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so for non-ASCII text the hash depends
			// on that charset.
			byte[] byteArray = s.getBytes();
			messageDigest.update(byteArray, 0, byteArray.length);
			byte[] md5byte = messageDigest.digest();
			// A 16-byte digest gives 32 hex characters with no separator.
			return toHexString(md5byte, null);
		} catch (Exception e) {
		}
		return null;
	}

	static String toHexString(byte[] buffer, String separator) {
		StringBuilder stringBuilder = new StringBuilder(2 * buffer.length);
		int i = 0;
		for (i = 0; i < buffer.length - 1; i++) {
			// Each byte becomes two digits, the high nibble first: byte 0xA7 gives "A7".
			stringBuilder.append(HEX_DIGITS[(buffer[i] & 0xF0)>>>4]);
			stringBuilder.append(HEX_DIGITS[(buffer[i] & 0x0F)]);
			if (separator != null) {
				stringBuilder.append(separator);
			}
		}
		// The last byte is written after the loop so that the separator only goes between bytes,
		// never after the last one.
		stringBuilder.append(HEX_DIGITS[(buffer[i] & 0xF0)>>>4]);
		stringBuilder.append(HEX_DIGITS[(buffer[i] & 0x0F)]);
		return stringBuilder.toString();
	}
}
