/*
 * Declares a Retrofit endpoint that posts a bind id as a form field and returns the server's
 * result as a Single.
 */
package com.dordeno.vivamini.api

import com.dordeno.vivamini.bean.ApiResult
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface BindApi {

    @FormUrlEncoded
    @POST("https://api.example/api/user/bind/save")
    fun bindUser(@Field("bindId") bindId: String?): Single<ApiResult<Any>>

}
