/*
 * Declares Retrofit endpoints for deducting coins and looking up settings, using absolute URLs
 * that replace any base URL.
 */
package com.dordeno.vivamini.iap.biz.api

import com.dordeno.vivamini.bean.ApiResult
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface CoinApi {

    /**
     * Sends the product id as a url-encoded form field.
     */
    @FormUrlEncoded
    @POST("https://api.app.example/api/coin/reduceCoin")
    fun reduceCoin(
        @Field("templateProductId") templateProductId: String
    ): Single<ApiResult<Any?>>

    /**
     * Asks caches to keep the response for 3600000 seconds.
     */
    @Headers("Cache-Control: public, max-age=3600000")
    @GET("https://api.app.example/api/setting/get")
    suspend fun getSetting(
        @Query("key") key: String
    ): ApiResult<String?>
}
