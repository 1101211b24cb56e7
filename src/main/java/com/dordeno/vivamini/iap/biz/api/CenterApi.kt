/*
 * Declares Retrofit POST endpoints for the product list, the user's coin accounts and the coin
 * cost log, each taking a prebuilt RequestBody. The first two return RxJava Observables. The cost
 * log is a suspend function that returns its BaseResponse directly.
 */
package com.dordeno.vivamini.iap.biz.api

import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.BaseResponse
import com.dordeno.vivamini.bean.CoinAccount
import com.dordeno.vivamini.bean.CoinCostLog
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface CenterApi {
    /**
     * This header lets an HTTP cache keep the product list response for up to 10000 seconds.
     */
    @Headers("Cache-Control: public, max-age=10000")
    @POST(GET_PRODUCT_LIST)
    fun getProductList(@Body body: RequestBody): Observable<SkuDetailQueryResp>

    @POST(USER_COIN_ACCOUNT)
    fun getUserCoinAccount(@Body body: RequestBody): Observable<ApiResult<List<CoinAccount>>>

    @POST(GET_COIN_COST_LIST)
    suspend fun getCoinCostList(@Body body: RequestBody): BaseResponse<List<CoinCostLog>>

    companion object {

        // This path has no leading slash, so Retrofit resolves it relative to the base URL's path
        // rather than from the host root.
        const val GET_PRODUCT_LIST = "api/rest/commerce/integrate/commodity/query"
        const val USER_COIN_ACCOUNT = "/api/rest/commerce/integrate/virtual/account/query"
        const val GET_COIN_COST_LIST = "/api/rest/commerce/integrate/virtual/log/query"
    }
}
