/*
 * Turns the raw settings response into a typed result, saves it as JSON for later offline reads,
 * and records it as this session's update data.
 */
package com.dordeno.vivamini.app

import com.google.gson.Gson
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.model.AppConfig
import com.elnerex.mobile.component.sharedpref.PrefStore
import io.reactivex.functions.Function

class SaveVersionMapper(private val pref: PrefStore)
    : Function<ApiResult<String>, ApiResult<AppConfig>> {

    override fun apply(data: ApiResult<String>): ApiResult<AppConfig>{
        val transformed = ApiResult<AppConfig>()
        transformed.code = data.code
        // data.data is itself JSON text, so it is parsed a second time into AppConfig.
        transformed.data = Gson().fromJson(data.data, UpdateInfoTypeToken().type)
        transformed.message = data.message

        val dataStr = Gson().toJson(transformed)
        pref.putString("VersionData", dataStr)

        // Once this is set, later fetchUpdate calls return this result without making another
        // request.
        VersionUpdateManager.updateData = transformed
        return transformed
    }
}
