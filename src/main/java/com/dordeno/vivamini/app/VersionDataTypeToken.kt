package com.dordeno.vivamini.app

import com.google.gson.reflect.TypeToken
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.SettingUpInfo

/**
 * Keeps the generic ApiResult<SettingUpInfo> type at runtime so Gson can parse stored JSON.
 */
class VersionDataTypeToken : TypeToken<ApiResult<SettingUpInfo>>()
