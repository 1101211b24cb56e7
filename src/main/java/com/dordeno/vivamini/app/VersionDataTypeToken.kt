package com.dordeno.vivamini.app

import com.google.gson.reflect.TypeToken
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.model.AppConfig

/**
 * Keeps the generic ApiResult<AppConfig> type at runtime so Gson can parse stored JSON.
 */
class VersionDataTypeToken : TypeToken<ApiResult<AppConfig>>()
