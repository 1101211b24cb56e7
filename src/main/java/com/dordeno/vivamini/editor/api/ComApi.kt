/*
 * Declares the Retrofit endpoints the editor uses for upload tokens, template changes, image and
 * video generation, publishing, payment, share logging, image history and template paging. Every
 * method carries an absolute URL, so Retrofit's base URL is not used for these calls. Most calls
 * return RxJava Single values that emit once, while payImg, getShareImg, imagePage and
 * pageTemplateByGroupId are suspend functions called from coroutines. makeImage, uploadVideo and
 * makeVideo take prebuilt JSON bodies, and TemplateManager builds those for the two video calls.
 */
package com.dordeno.vivamini.editor.api

import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.ImageHistoryItem
import com.dordeno.vivamini.bean.ImageInfo
import com.dordeno.vivamini.bean.MakeImageResult
import com.dordeno.vivamini.bean.MakeupInfo
import com.dordeno.vivamini.bean.PageResult
import com.dordeno.vivamini.bean.TemplateInfo
import com.dordeno.vivamini.bean.UploadToken
import com.dordeno.vivamini.bean.ProjectMine
import io.reactivex.Single
import java.util.ArrayList
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ComApi {

    /**
     * Retrofit drops a query parameter whose value is null, so a null fileName or configId leaves
     * that parameter out of the request.
     */
    @GET("https://api.service.example/api/third/oss/getUploadToken")
    fun getUploadToken(
        @Query("fileName") fileName: String?,
        @Query("configId") configId: Long?
    ): Single<ApiResult<UploadToken>>


    @GET("https://api.service.example/api/video/makeup/get")
    fun getUpLoadImg(
        @Query("videoPrimaryId") videoPrimaryId: Long?
    ): Single<ApiResult<MakeupInfo>>

    /**
     * The Boolean videoType is sent as the text true or false, and tryTimes goes out as times,
     * which is omitted when null.
     */
    @GET("https://api.service.example/api/template/v2/change")
    fun tryChangeTemplate(
        @Query("templateId") templateId: String?,
        @Query("videoType") videoType: Boolean,
        @Query("videoPrimaryId") videoPrimaryId: String?,
        @Query("times") tryTimes: Int?
    ): Single<ApiResult<TemplateInfo>>

    /**
     * The body must already be serialized JSON; the Content-Type header only labels it.
     */
    @POST("https://engine.service.example/api/engine/v2/makeImage")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun makeImage(@Body body: okhttp3.RequestBody): Single<ApiResult<MakeImageResult>>

    @POST("https://api.service.example/api/video/v2/publish")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun uploadVideo(@Body body: okhttp3.RequestBody): Single<ApiResult<ProjectMine>>

    @POST("https://engine.service.example/api/engine/v2/makeVideo")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun makeVideo(@Body body: okhttp3.RequestBody): Single<ApiResult<String>>

    /**
     * The no-cache header keeps repeated lookups for one sessionId from being answered with a
     * stored copy.
     */
    @GET("https://api.service.example/api/video/get")
    @Headers("Cache-Control: no-cache")
    fun getVideo(@Query("sessionId") sessionId: String?): Single<ApiResult<ProjectMine>>

    /**
     * This form-encoded POST takes a non-null Long id, whereas payVideo takes the same field as a
     * nullable String that is left out when null.
     */
    @POST("https://api.service.example/api/video/operate")
    @FormUrlEncoded
    fun videoOperate(
        @Field("videoPrimaryId") videoPrimaryId: Long
    ): Single<ApiResult<Any>>

    @POST("https://api.service.example/api/video/payVideo")
    @FormUrlEncoded
    fun payVideo(
        @Field("videoPrimaryId") videoPrimaryId: String?
    ): Single<ApiResult<String>>

    @GET("https://api.service.example/api/image/get")
    @Headers("Cache-Control: no-cache")
    fun getImage(@Query("id") id: Int): Single<ApiResult<ImageInfo>>


    /**
     * Suspends until the response arrives and returns the parsed ApiResult directly; a null
     * imageId leaves the field out of the form.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/api/image/payImage")
    suspend fun payImg(
        @Field(value = "imageId") imageId: String?
    ): ApiResult<Any>

    /**
     * All three fields are non-null Strings, so callers must supply every value.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/api/templateLog/save")
    fun saveTemplateShare(
        @Field(value = "templateId") templateId: String,
        @Field(value = "type") type: String,
        @Field(value = "productId") productId: String): Single<ApiResult<String>>

    /**
     * Records that the template's video was shared.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/api/templateLog/useShare")
    fun upUseShare(
        @Field(value = "templateId") templateId: String): Single<ApiResult<String>>

    @FormUrlEncoded
    @POST("https://api.service.example/api/templateLog/useLog")
    fun saveTemplateUseLog(
        @Field(value = "templateProductId") templateProductId: String): Single<ApiResult<String>>


    /**
     * Returns the raw ResponseBody, which the caller must read and close itself to release the
     * connection.
     */
    @GET("https://api.service.example/api/image/getShareImage")
    suspend fun getShareImg(@Query("imageId") imageId: String): ResponseBody

    @FormUrlEncoded
    @POST("https://api.service.example/api/image/delete")
    fun deleteImg(@Field(value = "id") id: Int): Single<ApiResult<Any>>

    /**
     * Pages are chosen by the current index and pageSize, and no-cache keeps a refreshed history
     * list from coming back stale.
     */
    @Headers("Cache-Control: no-cache")
    @GET("https://api.service.example/api/image/page")
    suspend fun imagePage(
        @Query("current") page: Int,
        @Query("pageSize") pageSize: Int): ApiResult<PageResult<ArrayList<ImageHistoryItem>>>


    /**
     * key and templateGroupId default to null and are then omitted, so a call can filter by
     * either, both or neither.
     */
    @GET("https://api.service.example/api/template/pageTemplateByGroupId")
    suspend fun pageTemplateByGroupId(@Query("key") key:String?=null,
                                      @Query("templateGroupId") templateGroupId:String?=null,
                                      @Query("current") page: Int,
                                      @Query("pageSize") pageSize: Int): ApiResult<PageResult<ArrayList<TemplateInfo>>>
}
