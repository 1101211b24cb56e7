/*
 * Declares the Retrofit endpoints behind the resolution setting: a VIP info request whose map
 * FlutterResolution reads, and a lookup of one setting by key.
 */
package com.dordeno.vivamini.flutter.api

import com.dordeno.vivamini.bean.ApiResult
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 分辨率相关
 */
interface FlutterApi {

    /**
     * The payload map may be null; ResolutionHandler only reads its "resolution" entry.
     */
    @get:GET("https://api.example/api/vip/userVip/get")
    val vipUserInfo: Single<ApiResult<HashMap<String, String>?>>

    /**
     * 通用获取也用
     */
    @GET("https://api.example/api/setting/get")
    fun getSetting(@Query(value = "key") key: String): Single<ApiResult<String>>
}
