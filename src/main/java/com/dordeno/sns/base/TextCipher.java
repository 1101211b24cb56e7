package com.dordeno.sns.base;

/**
 * Decoding of ShareConfig's encoded settings. The project's rules keep those literals hidden, so
 * nothing is decoded here: decrypt gives back the data it was given.
 */
public class TextCipher {

    public static String decrypt(String key, String data) {
        return data;
    }
}
