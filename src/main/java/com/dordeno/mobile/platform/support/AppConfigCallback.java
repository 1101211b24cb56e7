/*
 * Callback through which AppConfigManager reports a cached config or a fresh one.
 */
package com.dordeno.mobile.platform.support;

public interface AppConfigCallback {

    /**
     * @param type 1表示已有本地缓存的配置，2表示从服务器刷新成功
     */
    void onResult(int type);
}
