package com.dordeno.vivamini.app

import com.dordeno.vivamini.app.api.ComApi
import com.dordeno.vivamini.bean.ApiResult
import com.peltebex.plugin.retrofit.param.BaseParams
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * The response's data field is a JSON string here; SaveVersionMapper parses it later into
 * SettingUpInfo.
 */
object ComApiMapper : Function<ComApi, Single<ApiResult<String>>> {

    override fun apply(api: ComApi): Single<ApiResult<String>> {
        return fetchVersionData(api)
    }

    private fun fetchVersionData(api: ComApi): Single<ApiResult<String>> {
        return api.getVersionInfo(
            BaseParams.build()
        )
    }
}
