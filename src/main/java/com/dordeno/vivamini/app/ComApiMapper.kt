package com.dordeno.vivamini.app

import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.bean.ApiResult
import com.peltebex.plugin.retrofit.config.RequestConfig
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * The response's data field is a JSON string here; SaveVersionMapper parses it later into
 * AppConfig.
 */
object ComApiMapper : Function<ApiService, Single<ApiResult<String>>> {

    override fun apply(api: ApiService): Single<ApiResult<String>> {
        return fetchVersionData(api)
    }

    private fun fetchVersionData(api: ApiService): Single<ApiResult<String>> {
        return api.getSetting(
            RequestConfig.getRequestConfig()
        )
    }
}
