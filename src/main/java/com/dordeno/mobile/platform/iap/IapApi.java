/*
 * Retrofit interface whose paths are IapApiProxy's constants, so the proxy creates each service
 * and builds its envelope with the same path; each call yields one reply as an RxJava Single.
 */
package com.dordeno.mobile.platform.iap;

import com.dordeno.mobile.platform.iap.model.ChargeResp;
import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp;
import com.dordeno.mobile.platform.iap.model.VipQueryResp;

import io.reactivex.Single;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The commerce server's purchase endpoints; each body is HttpCore's JSON envelope.
 */
interface IapApi {
    @POST(IapApiProxy.PATH_COMMODITY_QUERY)
    Single<SkuDetailQueryResp> queryCommodities(@Body RequestBody body);

    @POST(IapApiProxy.PATH_VIP_QUERY)
    Single<VipQueryResp> queryVip(@Body RequestBody body);

    @POST(IapApiProxy.PATH_CHARGE)
    Single<ChargeResp> charge(@Body RequestBody body);
}
