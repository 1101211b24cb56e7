/*
 * Hands out one PrefStore per API string, kept in a static map so every instance shares it. It
 * also stores a JSON payload under the "info" key and the save time under the "time" key.
 */
package com.dordeno.mobile.platform.cache;

import android.content.Context;
import android.text.TextUtils;

import com.elnerex.mobile.component.sharedpref.PrefStore;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;

import java.util.HashMap;

public class SharedPrefCache {
    private static HashMap<String, PrefStore> prefMap = new HashMap<>();

    private Context context;

    /**
     * Must be set before the first getPref call for a new key, because that Context is passed to
     * SharedPrefFactory.create.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public PrefStore getPref(String api) {
        // 去掉url中的特殊字符，作为文件名
        api = api.replace("/", "").replace(".", "").replace(":", "");
        PrefStore pref = prefMap.get(api);
        if (pref == null) {
            pref = SharedPrefFactory.create(context, api);
            prefMap.put(api, pref);
        }
        return pref;
    }

    public String getInfo(String api) {
        return getPref(api).getString("info", null);
    }

    /**
     * Rejects a null or empty URL or payload with IllegalStateException. Otherwise it writes the
     * payload and the current time in milliseconds to the same store.
     */
    public void saveInfo(String apiUrl, String jsonStr) {
        if (TextUtils.isEmpty(apiUrl) || TextUtils.isEmpty(jsonStr)) {
            throw new IllegalStateException("url=" + apiUrl + ",jsonStr=" + jsonStr + " must not null;");
        }
        getPref(apiUrl).putString("info", jsonStr);
        getPref(apiUrl).putLong("time", System.currentTimeMillis());
    }
}
