/*
 * Supplies the version data last saved on the device in place of the error from a failed update
 * request.
 */
package com.dordeno.vivamini.app

import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.model.AppConfig
import io.reactivex.functions.Function

object CachedDataFallback : Function<Throwable, ApiResult<AppConfig>> {
    override fun apply(t: Throwable): ApiResult<AppConfig> {
        return VersionUpdateManager.loadCachedData()
    }
}
