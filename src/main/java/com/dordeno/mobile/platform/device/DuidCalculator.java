/*
 * Reads a string as a base-36 number whose digit values are positions in the lowercased alphabet,
 * returning a long; null or empty gives 0.
 */
package com.dordeno.mobile.platform.device;

public class DuidCalculator {
    private static String ALPHABET = "Xz75qh84fogl9abCdeIjk2nPr3s6T1Umv0wy";

    public static long hashToLong(String hash) {
        if(hash != null && hash.length() != 0) {
            long result = 0L;
            String alphabet = ALPHABET.toLowerCase();
            hash = hash.toLowerCase();
            int len = hash.length();

            for(int i = 0; i < len; ++i) {
                int idx = alphabet.indexOf(hash.substring(i, i + 1));
                // Most significant first: "xz" gives 0*36 + 1 = 1; a character not in the alphabet
                // adds -1 times its place value.
                result += (long)Math.pow((double)alphabet.length(), (double)(len - 1 - i)) * (long)idx;
            }

            return result;
        } else {
            return 0L;
        }
    }
}
