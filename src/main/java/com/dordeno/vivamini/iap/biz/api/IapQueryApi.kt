/*
 * Declares the IAP query endpoints for goods, virtual coin history and virtual coin accounts.
 * Unlike CommerceApi, the history call returns the page without an ApiResult wrapper, and both the
 * page and its list may be null.
 */
package com.dordeno.vivamini.iap.biz.api

import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.PageResult
import com.dordeno.vivamini.bean.VirtualAccount
import com.dordeno.vivamini.bean.VirtualLog
import io.b.l
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * IAP 查询相关接口
 */
interface IapQueryApi {
    /**
     * An empty companion gives the interface a name on which extension functions can be declared.
     */
    companion object

    /**
     * Same path as CommerceApi.queryCommodities, but a cache may reuse the response for 10000
     * seconds, about 2.8 hours.
     */
    @POST("api/rest/commerce/integrate/commodity/query")
    @Headers("Cache-Control: public, max-age=10000")
    fun queryCommodities(@Body body: RequestBody): l<SkuDetailQueryResp>

    /**
     * 查询虚拟币变更记录
     * @param body                              请求数据
     */
    @POST("/api/rest/commerce/integrate/virtual/log/query")
    suspend fun queryVirtualLog(@Body body: RequestBody): PageResult<List<VirtualLog>?>?

    /**
     * 查询虚拟币
     * @param body                              请求数据
     */
    @POST("/api/rest/commerce/integrate/virtual/account/query")
    fun queryVirtualAccount(@Body body: RequestBody): l<ApiResult<List<VirtualAccount>?>>
}
