/*
 * Declares the backend endpoints for Retrofit. Each annotation holds an absolute URL, which
 * Retrofit uses in place of any base URL. Some methods are suspend functions that return the
 * ApiResult directly to a coroutine, and the others return an RxJava Single that, as in
 * ApiRepository, is subscribed to. A query parameter whose value is null is left out of the URL.
 */
package com.dordeno.vivamini.app.api

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.BannerItem
import com.dordeno.vivamini.model.CoinConfig
import com.dordeno.vivamini.bean.AccountLogoffInfo
import com.dordeno.vivamini.bean.PageResult
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.model.ShortIdInfo
import com.dordeno.vivamini.bean.TemplateGroup
import com.dordeno.vivamini.model.TemplateInfo
import com.dordeno.vivamini.bean.UseLogList
import com.dordeno.vivamini.model.TemplateListInfo

import io.reactivex.Single

interface ApiService {

    @GET("https://api.service.example/api/banner/list")
    suspend fun getBanners(): ApiResult<List<BannerItem>>

    @GET("https://api.service.example/api/coin/config")
    suspend fun getCoinConfig(): ApiResult<CoinConfig?>

    /**
     * Used by ApiRepository; a null categoryId lists groups without a category filter.
     */
    @GET("https://api.service.example/api/template/listGroup")
    fun listTemplateGroups(
            @Query("categoryId") categoryId: String?,
            @Query("key") key: String): Single<ApiResult<List<TemplateGroup>>>

    /**
     * The null defaults let callers page by search key, by group, or both, while current and
     * pageSize are always required.
     */
    @GET("https://api.service.example/api/template/pageTemplateByGroupId")
    suspend fun pageTemplatesByGroup(
            @Query("key") key: String? = null,
            @Query("templateGroupId") templateGroupId: String? = null,
            @Query("current") current: Int,
            @Query("pageSize") pageSize: Int): ApiResult<PageResult<ArrayList<TemplateInfo>?>>

    /**
     * The hot templates of the home feed and the list positions they are shown at.
     */
    @GET("https://api.service.example/api/template/listHomeTemplate")
    suspend fun getHomeTemplates(
            @Query("productId") productId: String,
            @Query("limitCount") limitCount: Int): ApiResult<TemplateListInfo?>

    /**
     * One page of a designer's templates.
     */
    @GET("https://api.service.example/api/template/pageByTemplateUser")
    suspend fun getTemplatePage(
            @Query("templateUserId") templateUserId: String,
            @Query("current") current: Int,
            @Query("pageSize") pageSize: Int): ApiResult<PageResult<ArrayList<TemplateInfo>?>>

    /**
     * Takes no arguments, so which user's id is returned depends on what the client sends beyond
     * the query.
     */
    @GET("https://api.service.example/api/user/app/shortId")
    fun getShortId(): Single<ApiResult<ShortIdInfo?>>

    @GET("https://api.service.example/api/template/v2/pageSearch")
    suspend fun searchTemplates(
            @Query("title") title: String,
            @Query("current") current: Int,
            @Query("productId") productId: String,
            @Query("pageSize") pageSize: Int): ApiResult<PageResult<ArrayList<TemplateInfo>?>>

    /**
     * Looks a template up by its product id, whereas getTemplateById below uses the template id.
     */
    @GET("https://api.service.example/api/template/getByTemplateProductId")
    fun getTemplateByProductId(@Query("templateProductId") templateProductId: String): Single<ApiResult<TemplateInfo>>

    /**
     * Only this endpoint adds a Cache-Control header, which lets an HTTP cache on the client reuse
     * a template already fetched by id.
     */
    @Headers("Cache-Control: public, max-age=172800000")
    @GET("https://api.service.example/api/template/getByTemplateId")
    fun getTemplateById(@Query("templateId") templateId: String): Single<ApiResult<TemplateInfo>>

    @GET("https://api.service.example/api/video/getByPrimaryId")
    fun getVideoByPrimaryId(@Query("videoPrimaryId") videoPrimaryId: String): Single<ApiResult<ProjectMine?>>

    /**
     * status filters which videos are paged. Both the list and its entries may be null, so callers
     * must check each one.
     */
    @GET("https://api.service.example/api/video/page")
    fun getVideoPage(
            @Query("status") status: Int,
            @Query("current") current: Int,
            @Query("pageSize") pageSize: Int): Single<ApiResult<PageResult<MutableList<ProjectMine?>?>>>

    @FormUrlEncoded
    @POST("https://api.service.example/api/video/deleteById")
    fun deleteVideoById(@Field("id") id: Long): Single<ApiResult<Any>>

    @FormUrlEncoded
    @POST("https://api.service.example/api/coin/completeActivity")
    fun completeCoinActivity(@Field("coinActivityId") coinActivityId: String): Single<ApiResult<Any>>

    @GET("https://api.service.example/api/templateLog/listUseLogTopN")
    suspend fun getUseLogTopN(
            @Query("productId") productId: String,
            @Query("limitCount") limitCount: Int
    ): ApiResult<UseLogList>

    /**
     * startTime is sent as a plain string, and the count comes back as a string that callers must
     * parse.
     */
    @GET("https://api.service.example/api/template/countLatest")
    suspend fun countLatestTemplates(
            @Query("templateGroupId") templateGroupId: String,
            @Query("startTime") startTime: String
    ): ApiResult<String>

    @GET("https://api.service.example/api/setting/get")
    fun getSetting(@Query("key") key: String): Single<ApiResult<String>>

    @GET("https://api.service.example/api/user/logOff/info")
    suspend fun getLogOffInfo(
    ): ApiResult<AccountLogoffInfo?>

    /**
     * accountId and accountType are both sent as form fields in the body.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/api/user/logOff/save")
    fun saveLogOff(
            @Field("accountId") accountId: String,
            @Field("accountType") accountType: String,
    ): Single<ApiResult<Any>>

    /**
     * Sends no fields, so unlike the other POST methods it is not form-encoded.
     */
    @POST("https://api.service.example/api/user/logOff/cancel")
    fun cancelLogOff(): Single<ApiResult<Any>>
}
