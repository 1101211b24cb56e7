package com.dordeno.vivamini.iap.biz.api

import com.dordeno.vivamini.bean.ApiResult
import io.b.t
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
     * The Kotlin parameter names differ from the form field names sent. For example, freeType goes
     * out as "type".
     */
    @POST("https://api.example/api/coin/reduceCoin")
    @FormUrlEncoded
    fun reduceCoin(
            @Field("templateProductId") templateProductId: String,
            @Field("type") freeType: String): t<ApiResult<Any>>

    @POST("https://api.example/api/templateLog/payLog")
    @FormUrlEncoded
    fun payLog(
            @Field("templateId") templateCode: String?,
            @Field("goodsId") productId: String?,
            @Field("platform") platform: String?): t<ApiResult<Any>>

    /**
     * max-age is in seconds, so caches may keep this for 60000 s, about 16.7 hours.
     */
    @Headers("Cache-Control: public, max-age=60000")
    @GET("https://api.example/api/setting/get")
    suspend fun getSetting(@Query(value = "key") key: String): ApiResult<String?>
}
