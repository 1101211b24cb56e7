/*
 * Plain configuration record for one plugin: bundle name, matcher, URL, a whitelist, and the page
 * type, which defaults to "page".
 */
package com.elnerex.mobile.h5api.api;

import android.text.TextUtils;

import com.elnerex.mobile.h5api.util.H5Log;

import java.util.ArrayList;
import java.util.List;

/**
 * h5插件配置
 */
public class PluginConfig {
    public String       bundleName; //插件bundle包名
    public H5Plugin     matcher;
    public String       url;
    public List<String> whitelist;
    public String       pageType = "page"; //生效的页面类型

    public PluginConfig() {
        initWhitelist();
    }

    /**
     * 初始化白名单
     */
    private void initWhitelist() {
        whitelist = new ArrayList<>();
    }

    public boolean isValid() {
        boolean isValid = true;
        if (TextUtils.isEmpty(bundleName)) {
            H5Log.w("H5PluginConfig", "no have bundleName.are u sure?");
        }

        // Valid unless a URL or matcher is combined with a non-empty whitelist: url "a" plus
        // whitelist ["b"] is invalid, while the whitelist alone is valid. A missing bundleName
        // only logs a warning.
        if ((!TextUtils.isEmpty(url) || matcher != null) && (whitelist != null && !whitelist.isEmpty())) {
            isValid = false;
        }

        return isValid;
    }
}
