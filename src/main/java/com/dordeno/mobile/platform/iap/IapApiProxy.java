package com.dordeno.mobile.platform.iap;

import android.util.Log;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.httpcore.JsonRequestBodyFactory;
import com.dordeno.mobile.platform.iap.model.ChargeReq;
import com.dordeno.mobile.platform.iap.model.ChargeResp;
import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp;
import com.dordeno.mobile.platform.iap.model.SkuDetailsQuery;
import com.dordeno.mobile.platform.iap.model.VipQueryResp;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The commerce server's purchase calls (goods, VIP record, charge), through HttpCore. Every reply
 * is shown to the response interceptors on the main thread before the caller gets it; an
 * interceptor that handles a reply (for example an expired token) returns true.
 */
public class IapApiProxy {

    /** Looks at every reply; true when it handled it. */
    public interface ResponseInterceptor {
        boolean intercept(BaseResponse response);
    }

    static final String PATH_COMMODITY_QUERY = "api/rest/commerce/integrate/commodity/query";
    static final String PATH_VIP_QUERY = "api/rest/commerce/integrate/vip/query";
    static final String PATH_CHARGE = "api/rest/commerce/integrate/charge";

    private static final Map<String, ResponseInterceptor> interceptors = new LinkedHashMap<>();

    /** A later interceptor under the same name replaces the earlier one. */
    public static synchronized void addResponseInterceptor(String name, ResponseInterceptor interceptor) {
        interceptors.put(name, interceptor);
    }

    /** The goods of one type (3 = VIP, 1 = coins) for a country and language. */
    public static Single<SkuDetailQueryResp> querySkuDetails(SkuDetailsQuery query) {
        try {
            JSONObject content = new JSONObject();
            content.put("countryCode", query.countryCode);
            content.put("commodityType", query.skuType);
            content.put("lang", query.language);
            return call(api(PATH_COMMODITY_QUERY).queryCommodities(
                    JsonRequestBodyFactory.buildRequestBody(PATH_COMMODITY_QUERY, content)));
        } catch (Exception e) {
            return Single.error(e);
        }
    }

    /** The VIP records of the user the token belongs to. */
    public static Single<VipQueryResp> queryVip(String token) {
        try {
            JSONObject content = new JSONObject();
            content.put("token", token);
            return call(api(PATH_VIP_QUERY).queryVip(JsonRequestBodyFactory.buildRequestBody(PATH_VIP_QUERY, content)));
        } catch (Exception e) {
            return Single.error(e);
        }
    }

    /** Creates an order for the goods and gives what the pay channel's SDK needs to pay it. */
    public static Single<ChargeResp> charge(ChargeReq req) {
        try {
            JSONObject content = new JSONObject(new Gson().toJson(req));
            return call(api(PATH_CHARGE).charge(JsonRequestBodyFactory.buildRequestBody(PATH_CHARGE, content)));
        } catch (Exception e) {
            return Single.error(e);
        }
    }

    private static IapApi api(String path) {
        return HttpCore.createService(IapApi.class, path);
    }

    private static <T extends BaseResponse> Single<T> call(Single<T> request) {
        return request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(IapApiProxy::intercept);
    }

    private static void intercept(BaseResponse response) {
        List<ResponseInterceptor> list;
        synchronized (IapApiProxy.class) {
            list = new ArrayList<>(interceptors.values());
        }
        for (ResponseInterceptor interceptor : list) {
            try {
                if (interceptor.intercept(response)) {
                    return;
                }
            } catch (Exception e) {
                Log.e("IapApiProxy", "interceptor failed", e);
            }
        }
    }
}
