package com.dordeno.vivamini.app.api

import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.TemplateGroup
import com.peltebex.plugin.retrofit.async4Api
import io.b.s
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

object ApiRepository {

    /**
     * Holds the arguments so the call can be made later, given whatever ApiService instance
     * async4Api supplies.
     */
    private class TemplateGroupsMapper internal constructor(
            private val categoryId: String?,
            private val key: String
    ) : Function<ApiService, s<ApiResult<MutableList<TemplateGroup>?>>> {
        fun listTemplateGroupsCall(input: ApiService): s<ApiResult<MutableList<TemplateGroup>?>> {
            return input.listTemplateGroups(categoryId, key)
        }

        override fun apply(create: ApiService): s<ApiResult<MutableList<TemplateGroup>?>> {
            return listTemplateGroupsCall(create)
        }

    }

    /**
     * AndroidSchedulers.mainThread() is applied here, so callers receive the chain with it already
     * attached.
     */
    fun getTemplateGroups(categoryId: String?, key: String): s<ApiResult<MutableList<TemplateGroup>?>> {
        return ApiService::class.async4Api.a(TemplateGroupsMapper(categoryId, key))
                .a(AndroidSchedulers.mainThread())
    }


    /**
     * Same pattern as TemplateGroupsMapper: it holds the id until an ApiService is supplied.
     */
    private class DeleteVideoMapper internal constructor(
            private val id: Long
    ) : Function<ApiService, s<ApiResult<Any>>> {

        fun deleteVideoCall(input: ApiService): s<ApiResult<Any>> {
            return input.deleteVideoById(id)
        }

        override fun apply(create: ApiService): s<ApiResult<Any>> {
            return deleteVideoCall(create)
        }

    }

    fun deleteVideo(id: Long): s<ApiResult<Any>> {
        return ApiService::class.async4Api.a(DeleteVideoMapper(id))
                .a(AndroidSchedulers.mainThread())
    }

}
