/*
 * Holds the process-wide network settings in a lazily created singleton. init copies the
 * InitConfig, checks the AppKey, derives the app version from it, gives the parameter cache its
 * Context and then builds the ApiCreator that createService delegates to; the other members are
 * accessors used by the rest of the package.
 */
package com.dordeno.mobile.platform.httpcore;

import android.content.Context;

import com.dordeno.mobile.platform.cache.MmkvCache;
import com.dordeno.mobile.platform.httpcore.config.HttpInterceptor;
import com.dordeno.mobile.platform.httpcore.config.InitConfig;
import com.dordeno.mobile.platform.interceptor.HeaderCallback;

/**
 * 网络配置项
 */
class HttpCoreConfig {

    private static volatile HttpCoreConfig instance;
    private int appVersion;//调用方的版本号，该版本号是由AppKey中解析出来

    private Context context;
    private MmkvCache commonParams = new MmkvCache();

    private HeaderCallback requestKind;
    private Integer channelId;
    private Integer buildId;
    private String appKey;
    private HttpInterceptor interceptor;
    private ApiCreator apiCreator;
    public static boolean debug;


    /**
     * 单例
     */
    static HttpCoreConfig getInstance() {
        // Double-checked locking; volatile on instance makes the constructed object fully visible
        // to other threads.
        if (instance == null) {
            synchronized (HttpCoreConfig.class) {
                if (instance == null) {
                    instance = new HttpCoreConfig();
                }
            }
        }

        return instance;
    }

    /**
     * 获取队形的拦截器
     */
    HttpInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * 初始化网络配置
     */
    void init(Context context, InitConfig initConfig) {
        // Fields are assigned before the key checks, so a rejected key still leaves context,
        // debug, channel and build ids set while apiCreator stays unset.
        this.context = context;
        debug = initConfig.debug;
        channelId = initConfig.channelId;
        buildId = initConfig.buildId;
        appKey = initConfig.appKey;
        // A null appKey fails here with NullPointerException; only eight-character keys pass.
        if(appKey.length()!=8) {
            throw new IllegalArgumentException("AppKey length wrong");
        }
        appVersion = Integer.parseInt(appKey.substring(0,6));
        // Six characters parse to at most 999999, so this rejects a leading zero or sign:
        // "012345xx" gives 12345 and throws; a non-digit already threw NumberFormatException.
        if(appVersion < 100000 || appVersion > 999999) {
            throw new IllegalArgumentException("Illegal AppKey version(" + appVersion + "),must >= 100000 && <= 999999 ");
        }
        appVersion = Integer.parseInt(initConfig.appKey.substring(0,6));
        requestKind = initConfig.eventCallback;
        commonParams.setContext(context);
        apiCreator = new ApiCreator();
    }

    /**
     * 创建接口服务,对外暴露接口
     */
    <T> T createService(Class<T> clz, String subUrl) {
        return apiCreator.create(clz, subUrl);
    }

    /**
     * 配置拦截器
     */
    void setInterceptor(HttpInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * 缓存公参
     */
    MmkvCache getCommonParams() {
        return commonParams;
    }

    HeaderCallback getRequestKind() {
        return requestKind;
    }

    Context getContext() {
        return context;
    }

    Integer getChannelId() {
        return channelId;
    }

    Integer getBuildId() {
        return buildId;
    }

    String getAppKey() {
        return appKey;
    }

    int getAppVersion() {
        return appVersion;
    }
}
