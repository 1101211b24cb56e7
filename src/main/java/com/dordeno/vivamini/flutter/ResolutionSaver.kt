package com.dordeno.vivamini.flutter

import com.dordeno.vivamini.model.ApiResponse
import io.b.d.Consumer

object ResolutionSaver : Consumer<ApiResponse<HashMap<String, String>?>> {
    override fun accept(t: ApiResponse<HashMap<String, String>?>) {
        val data = t.data
        // Null or empty data leaves the stored setting untouched.
        if (data.isNullOrEmpty()) {
            return
        }
        // Any other value, or a missing "resolution" key, saves false.
        val is1080 = data["resolution"] == "1080"
        ResolutionSetting.saveResolution1080(is1080)
    }
}
