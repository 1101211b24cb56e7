package com.dordeno.mobile.platform.device;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.device.model.DeviceRequest;
import com.dordeno.mobile.platform.device.model.DeviceUserInfo;
import com.dordeno.mobile.platform.device.store.DeviceRequestStore;
import com.dordeno.mobile.platform.device.util.EncryptUtils;
import com.dordeno.mobile.platform.device.util.FileUtils;
import com.dordeno.mobile.platform.device.util.PermissionUtils;
import com.dordeno.mobile.platform.httpcore.HttpCore;

import java.io.File;
import java.util.HashMap;

/**
 * Emits device events through the DeviceLoginManager callback. They report which identifiers were
 * present at registration, which ones changed since the last request, and whether the user info
 * matches a record in an encrypted file on external storage. That record is written on the first
 * check and compared by duid on later checks.
 */
class DeviceReporter {
    /**
     * Built once when the class loads, from the external storage root plus a ".medi" directory.
     */
    private static String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".medi/";

    static void reportSdcardUpload(DeviceRequestStore requestStore) throws Exception {
        DeviceUserInfo defaultResult = DeviceFacade.getUserInfo();
        // With no user info or no zone there is no file name to build, so nothing is reported.
        if (defaultResult == null || defaultResult.zoneCode == null) {
            return;
        }
        String str2Encrypt = HttpCore.getContext().getPackageName() + defaultResult.zoneCode;
        String encryptStr = EncryptUtils.encrypt(str2Encrypt);
        String encodeStr2 = Base64.encodeToString(encryptStr.getBytes(), Base64.DEFAULT);
        // The file name combines the app key with the encrypted, Base64-encoded package name plus
        // zone, so each app and zone pair gets its own file.
        String filePath = sdcardDir + HttpCore.getAppKey() + "_" + encodeStr2;
        Log.d("DeviceUserBehaviour", "package=" + HttpCore.getContext().getPackageName() + ",filePath=" + filePath);
        // Skips when the store is already marked reported or storage permission is missing.
        if (requestStore.isReported() || !PermissionUtils.hasStoragePermission(HttpCore.getContext())) {
            Log.d("DeviceUserBehaviour", "no permission or has ben report!");
            return;
        }
        File file = new File(filePath);
        DeviceUserInfo sdcardDefault = null;
        // Read, decrypt or parse failures propagate out of this method to its caller.
        if (file.exists()) {
            //sdcard中已经有了启动过的记录，尝试去获取其中的数据
            String fileData = FileUtils.readFile(filePath);
            String decryptedFileData = EncryptUtils.decrypt(fileData);
            sdcardDefault = new Gson().fromJson(decryptedFileData, DeviceUserInfo.class);
        }
        // True when the file is missing or its JSON parses to null.
        boolean isFirstSave = sdcardDefault == null;
        if (isFirstSave) {
            Log.d("DeviceUserBehaviour", "no info in sdcard,write write!");
            requestStore.markReported();
            // 初次，保存信息
            String jsonToEncrypt = new Gson().toJson(defaultResult);
            String encryptStrSave = EncryptUtils.encrypt(jsonToEncrypt);
            FileUtils.writeFile(filePath, encryptStrSave);
        } else {
            requestStore.markReported();
            //非初次逻辑，读取sdcard中的信息，直接发送该事件
            HashMap<String, String> params = new HashMap<>();
            // Compares only the numeric duid. For example, duid 12 in zone A against a stored 34
            // in zone B gives "_12_A_34_B_".
            boolean isSameUUID = sdcardDefault.duid == defaultResult.duid;
            String result;
            if (isSameUUID) {
                result = "true";
            } else {
                result = "_"
                        + defaultResult.duid + "_" + defaultResult.zoneCode + "_"
                        + sdcardDefault.duid + "_" + sdcardDefault.zoneCode + "_";
            }
            params.put("result", result);
            Log.d("DeviceUserBehaviour", "has sdcard upload = " + result);
            DeviceLoginManager.getInstance().getCallback().onEvent("Dev_Device_Unique_V2", params);
        }
    }

    static void compareDevice(DeviceRequest request, DeviceRequest lastRequest) {
        // Skips the comparison when either request is missing.
        if (request == null || lastRequest == null) {
            return;
        }
        reportChange("device_info", request.getDeviceInfo(), lastRequest.getDeviceInfo());
        reportChange("uuid", request.getUuid(), lastRequest.getUuid());
        reportChange("android", request.getDeviceId(), lastRequest.getDeviceId());
        reportChange("adid", request.getIdfaId(), lastRequest.getIdfaId());
    }

    private static void reportChange(String eventId, String idNow, String idLast) {
        // An empty value on either side, or equal values, sends nothing. For example, a uuid
        // changed from "x" to "y" sends Dev_Device_Change_uuid with "---y---x---".
        if (TextUtils.isEmpty(idNow)
                || TextUtils.isEmpty(idLast)) {
            return;
        }
        if (idNow.equals(idLast)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("result", "---" + idNow + "---" + idLast + "---");
        DeviceLoginManager.getInstance().getCallback().onEvent("Dev_Device_Change_" + eventId, params);
    }

    /**
     * Reports only whether each identifier is present. An empty adId gives "adid" = "false".
     */
    static void reportRegister(String uuid, String androidId, String adId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", TextUtils.isEmpty(uuid) ? "false" : "true");
        params.put("androidid", TextUtils.isEmpty(androidId) ? "false" : "true");
        params.put("adid", TextUtils.isEmpty(adId) ? "false" : "true");
        DeviceLoginManager.getInstance().getCallback().onEvent("Dev_Device_Register", params);
    }
}
