/*
 * Declares the commerce endpoints: coin spending, purchase logging, keyed settings, goods queries,
 * and virtual coin balance and history. Results come back as RxJava Single or Observable, or
 * straight from suspend functions. Full URLs ignore the base URL. "api/rest/..." is resolved
 * against the base URL, while paths starting with "/" replace the base URL's path and keep only
 * its host.
 */
package com.dordeno.vivamini.iap.biz.api

import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.PageResult
import com.dordeno.vivamini.model.ApiListItem
import com.dordeno.vivamini.model.CoinAccount
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 购买通知结果接口
 */
interface CommerceApi {
    /**
     * Form-encoded POST; templateProductId and type are sent as given.
     */
    @POST("https://api.example/api/coin/reduceCoin")
    @FormUrlEncoded
    fun reduceCoin(
            @Field("templateProductId") templateProductId: String,
            @Field("type") freeType: String): Single<ApiResult<Any>>

    /**
     * PurchaseReporter calls this with platform "0". All three fields are nullable, and Retrofit
     * leaves out a field whose value is null.
     */
    @POST("https://api.example/api/templateLog/payLog")
    @FormUrlEncoded
    fun payLog(
            @Field("templateId") templateCode: String?,
            @Field("goodsId") productId: String?,
            @Field("platform") platform: String?): Single<ApiResult<Any>>

    /**
     * max-age is in seconds, so 60000 lets a cache reuse the response for about 16.7 hours.
     */
    @Headers("Cache-Control: public, max-age=60000")
    @GET("https://api.example/api/setting/get")
    suspend fun getSetting(@Query(value = "key") key: String): ApiResult<String?>

    /**
     * Goods of one commodity type (1 = coin packs) on HttpCore's base url.
     */
    @POST("api/rest/commerce/integrate/commodity/query")
    fun queryCommodities(@Body body: RequestBody): Observable<SkuDetailQueryResp>

    /**
     * 查询虚拟币
     */
    @POST("/api/rest/commerce/integrate/virtual/account/query")
    fun queryVirtualAmount(@Body body: RequestBody): Single<ApiResult<List<CoinAccount>>>

    /**
     * 查询虚拟币变更记录，一页
     */
    @POST("/api/rest/commerce/integrate/virtual/log/query")
    suspend fun queryVirtualLog(@Body body: RequestBody): ApiResult<PageResult<List<ApiListItem>>>
}
