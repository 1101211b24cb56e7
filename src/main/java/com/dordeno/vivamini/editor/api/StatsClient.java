/*
 * Builds a StatsApi service from the configured base URL and sends a stats request with a name and
 * a type. When no base URL is set, the request is replaced by an error result that carries
 * BaseApiProxy.ERROR_MESSAGE.
 */
package com.dordeno.vivamini.editor.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dordeno.jallarix.apicore.ApiConfig;
import com.dordeno.jallarix.apicore.BaseApiProxy;
import com.dordeno.jallarix.apicore.ParamsUtil;
import com.dordeno.jallarix.apicore.ServiceFactory;

import io.b.r;

import java.util.HashMap;
import java.util.Map;

public class StatsClient extends BaseApiProxy {

    private static StatsApi createApi() {
        final String baseApi = ApiConfig.getInstance().getBaseUrl();
        if (TextUtils.isEmpty(baseApi)) {
            return null;
        }
        return ServiceFactory.create(StatsApi.class, baseApi);
    }

    public static r<JsonObject> fetchStats(String name,String type) {
        StatsApi serviceApi = createApi();
        if (serviceApi == null) {
            return r.a(new Throwable(BaseApiProxy.ERROR_MESSAGE));
        }

        Map<String, String> params = new HashMap<>();
        // The name and type go under the keys a and b, and the map passes through
        // ParamsUtil.buildParams before the call.
        params.put("a",name);
        params.put("b",type);
        return serviceApi.getStats(ParamsUtil.buildParams(params));
    }


}
