/*
 * Reads a user-info API result and stores whether its "resolution" entry equals "1080".
 */
package com.dordeno.vivamini.flutter

import com.dordeno.vivamini.bean.ApiResult
import io.reactivex.functions.Consumer

object ResolutionSaver : Consumer<ApiResult<HashMap<String, String>?>> {
    override fun accept(t: ApiResult<HashMap<String, String>?>) {
        val data = t.data
        // A null or empty map leaves the stored setting unchanged.
        if (data.isNullOrEmpty()) {
            return
        }
        val is1080 = data["resolution"] == "1080"
        ResolutionSetting.saveResolution1080(is1080)
    }
}
