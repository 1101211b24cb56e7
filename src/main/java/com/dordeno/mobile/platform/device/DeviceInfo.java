/*
 * Collects device properties for the login request. Screen metrics, build identifiers, total RAM
 * and camera count go into an insertion-ordered map, while the Android ID and advertising ID are
 * read separately. Every lookup takes its Context from HttpCore, so HttpCore must hold a context
 * before any of these methods run.
 */
package com.dordeno.mobile.platform.device;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.dordeno.mobile.platform.httpcore.HttpCore;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 设备相关信息
 */
public class DeviceInfo {

    public static HashMap<String, String> getDeviceInfoMap() {
        // Insertion order keeps the Gson output stable from run to run. DeviceLoginManager
        // compares that JSON with the last stored request, so a reordering would look like a
        // device change.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        DisplayMetrics dm = HttpCore.getContext().getResources().getDisplayMetrics();
        map.put("s_ScreenWidth", String.valueOf(dm.widthPixels));
        map.put("s_ScreenHeight", String.valueOf(dm.heightPixels));
        map.put("s_Density", String.valueOf(dm.density));
        map.put("s_Xdpi", String.valueOf(dm.xdpi));
        map.put("s_Module", getModel());
        map.put("s_Brand", getBrand());
        map.put("s_Manufacturer", getManufacturer());
        map.put("s_Board", getBoard());
        map.put("s_HardWare", getHardware());
        // getTotalMemory can return null, which is stored as a null map value.
        map.put("s_RAM", getTotalMemory());

        map.put("s_CameraNum", getCameraCount());
        return map;
    }

    public static String getCameraCount() {
        // Returns the count as text, for example "2" on a device with a front and a back camera.
        return String.valueOf(Camera.getNumberOfCameras());
    }

    public static String getAdvertisingId() {
        // getAdvertisingIdInfo blocks and cannot run on the main thread. The login flow calls it
        // on an IO thread.
        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(HttpCore.getContext());

        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info == null ? null : info.getId();
    }

    private static String getModel() {
        return Build.MODEL;
    }

    private static String getBoard() {
        return Build.BOARD;
    }

    private static String getBrand() {
        return Build.BRAND;
    }

    private static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidId() {
        String id = null;
        try {
            // Any exception from the content resolver is swallowed, and the method returns null.
            id = Settings.Secure.getString(HttpCore.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return id;
    }

    private static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getTotalMemory() {
        Context context = HttpCore.getContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Returns null when the activity manager service is unavailable.
        if (activityManager == null) {
            return null;
        }
        activityManager.getMemoryInfo(mi);
        // Formats the byte count as a localized, human-readable size string rather than a raw
        // number.
        return Formatter.formatFileSize(context, mi.totalMem);
    }
}
