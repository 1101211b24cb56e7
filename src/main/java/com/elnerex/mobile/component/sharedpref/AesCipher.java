/*
 * Encodes strings for the secure preference methods using AES/CBC/PKCS7Padding with a fixed key
 * and IV. Ciphertext is stored as single-line Base64. Because the inputs are fixed, the same
 * plaintext always gives the same ciphertext, which lets an encrypted key be looked up later.
 */
package com.elnerex.mobile.component.sharedpref;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesCipher {
    /**
     * 解密字符串
     */
    static String decryptString(String encrypted) throws Exception {
        byte[] iv = "".getBytes();
        String key = "";

        return decryptWithKey(encrypted, iv, key);
    }

    /**
     * Base64-decodes, decrypts and reads the bytes as UTF-8. Any failure is printed and null is
     * returned, so callers get null rather than an exception.
     */
    private static String decryptWithKey(String encrypted, byte[] iv, String key) {

        String original = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decrypt_code = Base64.decode(encrypted.getBytes(), Base64.DEFAULT);
            byte[] temp_original = cipher.doFinal(decrypt_code);
            original = new String(temp_original, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return original;
    }

    /**
     * 加密字符串
     */
    static String encryptString(String source) throws Exception {

        byte[] iv = "1234567812345678".getBytes();
        String key = "";

        return encryptWithKey(source, iv, key);
    }

    /**
     * Unlike decryption, this path lets exceptions from the cipher propagate to the caller.
     */
    private static String encryptWithKey(String source, byte[] iv, String key) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] temp_original = cipher.doFinal(source.getBytes("UTF-8"));
        String encrypted = new String(Base64.encode(temp_original, Base64.DEFAULT), "UTF-8");
        // All line breaks that Base64.DEFAULT inserts are removed, so the result is one line.
        return encrypted.replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "");
    }
}
