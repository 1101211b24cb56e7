/*
 * Lazily loads per-app share keys and WeChat mini-program settings from manifest meta-data into
 * one process-wide instance. Each getter reads its key through AppMetaData on first use and then
 * returns the stored value. The WeChat app key and secret pass through decrypt, which calls
 * TextCipher with key text built from encodedKeyBytes. getInstance uses double-checked locking on
 * a volatile field.
 */
package com.dordeno.sns.base;

import android.content.Context;
import android.text.TextUtils;

public class ShareConfig {
    /**
     * Key bytes that decrypt turns back into a String on every call; getBytes and new String both
     * use the platform default charset.
     */
    private static final byte[] encodedKeyBytes = "YOUR_CIPHER_KEY".getBytes();
    private static volatile ShareConfig instance;
    /**
     * Stays 0 until loaded. programTypeLoaded, not a null check, marks the load, because 0 is also
     * a valid stored value.
     */
    private volatile int wechatProgramType = 0;
    private volatile boolean programTypeLoaded = false;

    private volatile String qqAppKey;
    private volatile String wechatAppKey;
    private volatile String wechatAppSecret;
    private volatile String wechatProgramId;
    private String douyinClientKey;

    private ShareConfig() {

    }

    public static ShareConfig getInstance() {
        if (instance == null) {
            synchronized (ShareConfig.class) {
                if (instance == null) {
                    instance = new ShareConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Loads on the first call, falling back to the default when the meta-data key is missing. The
     * field is not checked again inside the lock, so concurrent first calls may each read the
     * meta-data, and the last write wins.
     */
    public String getQqAppKey(Context context) {


        if (qqAppKey == null) {
            synchronized (ShareConfig.class) {
                String value = AppMetaData.readMetaData(context, "QQ_APP_KEY", "YOUR_QQ_APP_ID");
                qqAppKey = value;
            }
        }

        return qqAppKey;
    }

    /**
     * The meta-data value or the built-in default is decrypted before it is stored, so callers
     * always get the decrypted form.
     */
    public String getWechatAppKey(Context context) {


        if (wechatAppKey == null) {
            synchronized (ShareConfig.class) {
                String value = AppMetaData.readMetaData(context, "WECHAT_APP_KEY", "UH+ebjagHstgqGjKUXDwYusO7KemfQX");
                wechatAppKey = decrypt(value);
            }
        }
        return wechatAppKey;
    }

    public String getWechatAppSecret(Context context) {

        if (wechatAppSecret == null) {
            synchronized (ShareConfig.class) {
                String value = AppMetaData.readMetaData(context, "WECHAT_APP_SECRET", "dxBLhSxanpBUBv/BtWRe92qi1zpsbXH+2mDfgaQ+OAD0I6S/dfUdll==");
                wechatAppSecret = decrypt(value);
            }
        }
        return wechatAppSecret;
    }

    public String getWechatProgramId(Context context) {


        if (wechatProgramId == null) {
            synchronized (ShareConfig.class) {
                String value = AppMetaData.readMetaData(context, "WECHAT_APP_PROGRAM_ID", "YOUR_WECHAT_PROGRAM_ID");
                wechatProgramId = value;
            }
        }
        return wechatProgramId;
    }

    /**
     * 0：正式版；1：开发版；2：体验版
     */
    public int getWechatProgramType(Context context) {

        if (!programTypeLoaded) {
            synchronized (ShareConfig.class) {
                if (!programTypeLoaded) {

                    String value = AppMetaData.readMetaData(context, "WECHAT_APP_PROGRAM_TYPE", "");
                    // Only a non-empty, all-digit value is parsed, and anything else keeps the
                    // default 0. The flag is set either way, so the meta-data is read once.
                    if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                        wechatProgramType = Integer.valueOf(value);
                    }

                    programTypeLoaded = true;
                }
            }
        }
        return wechatProgramType;
    }

    /**
     * Returned as read, with no decryption.
     */
    public String getDouyinClientKey(Context context) {
        if (douyinClientKey == null) {
            synchronized (ShareConfig.class) {
                String value = AppMetaData.readMetaData(context, "DOUYIN_CLIENT_KEY", "YOUR_DOUYIN_CLIENT_KEY");
                douyinClientKey = value;
            }
        }

        return douyinClientKey;
    }

    /**
     * Decrypts str with TextCipher using the key text from encodedKeyBytes; the WeChat key and
     * secret getters call it on the meta-data value or the default before caching.
     */
    public static String decrypt(String str) {
        return TextCipher.decrypt(new String(encodedKeyBytes), str);
    }
}
