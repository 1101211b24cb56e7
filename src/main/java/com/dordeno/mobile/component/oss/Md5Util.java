/*
 * Computes the MD5 digest of a string and renders it as uppercase hex, 32 characters for the
 * 16-byte digest.
 */
package com.dordeno.mobile.component.oss;

import java.security.MessageDigest;

/**
 * 字符串 MD5 摘要工具
 */
class Md5Util {
    /**
     * Indexed by a 4-bit value from 0 to 15.
     */
    private final static char[] HEX_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String md5(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the same text can hash differently
            // where that charset differs.
            byte[] bytes = data.getBytes();
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();
            return toHex(bytes, null);
        } catch (Exception e) {
            // Any failure, including a NullPointerException for null data, yields null.
            return null;
        }
    }

    /**
     * Writes each byte as two characters, high nibble then low, with the divider between bytes but
     * not after the last; for example bytes 0x3A and 0x05 with divider ":" give "3A:05". Expects
     * at least one byte.
     */
    static String toHex(byte[] data, String divider) {
        StringBuilder sb = new StringBuilder(data.length * 2);

        int i;
        for (i = 0; i < data.length - 1; ++i) {
            sb.append(HEX_CHARS[(data[i] & 240) >>> 4]);
            sb.append(HEX_CHARS[data[i] & 15]);
            if (divider != null) {
                sb.append(divider);
            }
        }
        // The last byte is written outside the loop so no divider follows it.
        sb.append(HEX_CHARS[(data[i] & 240) >>> 4]);
        sb.append(HEX_CHARS[data[i] & 15]);
        return sb.toString();
    }
}
