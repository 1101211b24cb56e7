package com.dordeno.vivamini.app

import com.google.gson.Gson
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.SettingUpInfo
import com.elnerex.mobile.component.sharedpref.IVivaSharedPref
import io.reactivex.functions.Function

class SaveVersionMapper(private val pref: IVivaSharedPref)
    : Function<ApiResult<String>, ApiResult<SettingUpInfo>> {

    override fun apply(data: ApiResult<String>): ApiResult<SettingUpInfo>{
        val transformed = ApiResult<SettingUpInfo>()
        transformed.code = data.code
        // data.data is itself JSON text, so it is parsed a second time into SettingUpInfo.
        transformed.data = Gson().fromJson(data.data, UpdateInfoTypeToken().type)
        transformed.message = data.message

        // Stored before updateData is set, so loadCachedData can serve this result on later
        // launches or failures.
        val dataStr = Gson().toJson(transformed)
        pref.setString("VersionData", dataStr)

        VersionUpdateManager.updateData = transformed
        return transformed
    }
}
