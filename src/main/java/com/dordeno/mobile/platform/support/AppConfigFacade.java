/*
 * Static entry points that forward config refresh and reads to the package-private
 * AppConfigManager singleton, so code outside the package never reaches the manager directly.
 */
package com.dordeno.mobile.platform.support;

import com.dordeno.mobile.platform.support.api.model.AppConfigResponse;

public class AppConfigFacade {
    /**
     * 向服务器同步app配置信息，并缓存在本地
     *
     * @param userTypeFlag true时userType为1，false时为2
     */
    public static void refreshAppConfig(String country, String lang, boolean userTypeFlag, AppConfigCallback callback) {
        AppConfigManager.getInstance().refreshAppConfig(country, lang, userTypeFlag, callback);
    }

    /**
     * 获取配置信息
     */
    public static AppConfigResponse getAppConfig() {
        return AppConfigManager.getInstance().getConfig();
    }

}
