/*
 * Wraps two ApiService calls as RxJava Singles. The service instance comes from async4Api, and
 * flatMap passes it to a small mapper that holds the call's arguments and invokes the matching
 * endpoint. Results are observed on the Android main thread, so subscribers can update views
 * directly.
 */
package com.dordeno.vivamini.app.api

import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.TemplateGroup
import com.peltebex.plugin.retrofit.async4Api
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

object ApiRepository {

    /**
     * Captures the category and key so the request can be made once flatMap supplies the service.
     */
    private class TemplateGroupsMapper internal constructor(
            private val categoryId: String?,
            private val key: String
    ) : Function<ApiService, Single<ApiResult<List<TemplateGroup>>>> {
        fun listTemplateGroupsCall(input: ApiService): Single<ApiResult<List<TemplateGroup>>> {
            return input.listTemplateGroups(categoryId, key)
        }

        override fun apply(create: ApiService): Single<ApiResult<List<TemplateGroup>>> {
            return listTemplateGroupsCall(create)
        }

    }

    /**
     * categoryId may be null, in which case Retrofit leaves it out of the query, while key is
     * always sent.
     */
    fun getTemplateGroups(categoryId: String?, key: String): Single<ApiResult<List<TemplateGroup>>> {
        return ApiService::class.async4Api.flatMap(TemplateGroupsMapper(categoryId, key))
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Carries only the video id that is sent as the form field of the delete request.
     */
    private class DeleteVideoMapper internal constructor(
            private val id: Long
    ) : Function<ApiService, Single<ApiResult<Any>>> {

        fun deleteVideoCall(input: ApiService): Single<ApiResult<Any>> {
            return input.deleteVideoById(id)
        }

        override fun apply(create: ApiService): Single<ApiResult<Any>> {
            return deleteVideoCall(create)
        }

    }

    fun deleteVideo(id: Long): Single<ApiResult<Any>> {
        return ApiService::class.async4Api.flatMap(DeleteVideoMapper(id))
                .observeOn(AndroidSchedulers.mainThread())
    }

}
