/*
 * Plain holder for process start time and version info, kept by the @Keep annotation when code is
 * shrunk.
 */
package com.dordeno.mobile.platform.util;

import androidx.annotation.Keep;

/**
 * 进程相关数据类
 */
@Keep
public class AppRuntimeModel {
    public long startTime; //进程启动时间
    public long versionCode; //进程版本
    public String versionName; //进程版本
}
