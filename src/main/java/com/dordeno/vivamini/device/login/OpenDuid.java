/*
 * Produces a device id that stays the same across launches by storing it in the secure preferences
 * of DeviceSpStore. getOpenDuid keeps the value in memory and otherwise asks resolveOpenDuid,
 * always with the UUID-based type 2.
 */
package com.dordeno.vivamini.device.login;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.dordeno.mobile.platform.device.DeviceInfo;

import java.util.UUID;

public class OpenDuid {

    private static String cachedOpenDuid;

    /**
     * 获取到OpenDuid,一个不变的id
     */
    public static String getOpenDuid(Context context) {

        // An empty cached value counts as missing, so resolution runs again on the next call.
        if (!TextUtils.isEmpty(cachedOpenDuid)) {
            return cachedOpenDuid;
        }

        cachedOpenDuid = resolveOpenDuid(context, 2);
        return cachedOpenDuid;
    }

    private static String generateUuid(Context context) {
        return UUID.randomUUID().toString();
    }

    /**
     * 获取OpenDuid
     *
     * @param generatedType 生成ID的表示 1:基于设备标识(需要READ_PHONE_STATE权限) 2:基于UUID
     */
    public static String resolveOpenDuid(Context context, int generatedType) {
        String openDuid = "";

        String key = "pref_devinfo_openduid_" + generatedType;
        try {
            openDuid = DeviceSpStore.getPrefs().getSecureString(key, "");

            if (!TextUtils.isEmpty(openDuid)) {
                return openDuid;
            }

            //申请了权限后有可能重新生成，获取移动网络信息需要READ_PHONE_STATE权限
            if (TextUtils.isEmpty(openDuid)) {
                if (generatedType == 1) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        openDuid = "[A]" + DeviceInfo.getAndroidId();
                    }
                } else {
                    openDuid = "[A2]" + generateUuid(context);
                }
            }
        } catch (Throwable e) {
            DeviceSpStore.getPrefs().putSecureString(key, openDuid);
            throw e;
        }
        DeviceSpStore.getPrefs().putSecureString(key, openDuid);

        return openDuid;
    }

}
