package com.dordeno.mobile.platform.device.util;

import android.util.Base64;

import com.dordeno.mobile.platform.httpcore.HttpCore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES over the device record kept on shared storage. The key comes from the package name, so
 * another install of the same app reads the record back, and the same text always gives the same
 * cipher text (DeviceReporter names its file with it).
 */
public class EncryptUtils {

    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key());
        byte[] bytes = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key());
        byte[] bytes = cipher.doFinal(Base64.decode(encrypted.trim(), Base64.NO_WRAP));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(HttpCore.getContext().getPackageName().getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
