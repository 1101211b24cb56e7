/*
 * Static entry point that forwards calls to the single HttpCoreConfig instance, except
 * newRequestBuilder, which goes to ClientBuilders. init must succeed before createService, because
 * the service creator is built inside init; the config getters return unset values until then.
 */
package com.dordeno.mobile.platform.httpcore;

import android.content.Context;

import com.dordeno.mobile.platform.cache.MmkvCache;
import com.dordeno.mobile.platform.httpcore.config.HttpInterceptor;
import com.dordeno.mobile.platform.httpcore.config.InitConfig;
import com.dordeno.mobile.platform.interceptor.ClientBuilders;
import com.dordeno.mobile.platform.interceptor.HeaderCallback;

import okhttp3.OkHttpClient;

/**
 * 网络库对外接口
 * 1：初始化网络框架
 * 2：创建网络接口
 */
public class HttpCore {
    /**
     * 初始化方法
     */
    public static void init(Context context, InitConfig initConfig) {
        HttpCoreConfig.getInstance().init(context, initConfig);
    }

    /**
     * 设置网络拦截器
     */
    public static void setInterceptor(HttpInterceptor interceptor) {
        HttpCoreConfig.getInstance().setInterceptor(interceptor);
    }

    /**
     * 创建网络接口服务
     */
    public static synchronized <T> T createService(Class<T> clz, String subUrl) {
        // Synchronized on HttpCore.class, so service creation from several threads runs one at a
        // time.
        return HttpCoreConfig.getInstance().createService(clz, subUrl);
    }

    /**
     * 获取网络缓存框架
     */
    public static MmkvCache getCommonParams() {
        // The cache object exists from construction; init only gives it a Context.
        return HttpCoreConfig.getInstance().getCommonParams();
    }

    /**
     * The AppKey given to init.
     */
    public static String getAppKey() {
        // Null until init has run.
        return HttpCoreConfig.getInstance().getAppKey();
    }

    /**
     * 获取网络的Context
     */
    public static Context getContext() {
        return HttpCoreConfig.getInstance().getContext();
    }

    /**
     * @param callBack 请求header 内容回调
     * @param path     接口地址
     */
    public static OkHttpClient.Builder newRequestBuilder(HeaderCallback callBack, String path) {
        return ClientBuilders.createBuilder(callBack, path);
    }

    /**
     * 获取版本号，该版本号通过AppKey解析出来的
     */
    public static int getAppVersion() {
        // For an AppKey "12345678" this is 123456, its first six digits.
        return HttpCoreConfig.getInstance().getAppVersion();
    }
}
