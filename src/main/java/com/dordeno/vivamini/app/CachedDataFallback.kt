package com.dordeno.vivamini.app

import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.SettingUpInfo
import io.reactivex.functions.Function

/**
 * Any error in the chain, including a parse failure in SaveVersionMapper, yields the last stored
 * result.
 */
object CachedDataFallback : Function<Throwable, ApiResult<SettingUpInfo>> {
    override fun apply(t: Throwable): ApiResult<SettingUpInfo> {
        return VersionUpdateManager.loadCachedData()
    }
}
