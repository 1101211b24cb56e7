/*
 * Stand-in for Umeng's common SDK (com.umeng.commonsdk), whose served jar (com.umeng.umsdk:common
 * 9.3.8) does not pass the JVM's bytecode verifier (its classes lack the stack map frames a Java 7
 * class file needs; Android's dex does not check them), so it cannot load on this host. This class
 * comes before the jar on the class path. init keeps the app key and channel; analytics starts
 * collecting once init ran.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static volatile String appKey;
    private static volatile String channel;
    private static volatile boolean logEnabled;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static boolean isInit() {
        return appKey != null;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isDebugLog() {
        return logEnabled;
    }
}
