package com.dordeno.vivamini.flutter

import com.dordeno.vivamini.flutter.api.FlutterApi
import com.dordeno.vivamini.model.ApiResponse
import io.b.d.Function
import io.b.r

/**
 * Turns an api instance into its VIP info request, adding no logic.
 */
object UserVipMapper : Function<FlutterApi, r<ApiResponse<HashMap<String, String>?>>> {

    override fun apply(t: FlutterApi): r<ApiResponse<HashMap<String, String>?>> {
        return t.getVipInfo()
    }
}
