/*
 * Maps a created FlutterApi service to its vipUserInfo request, so the flatMap in fetchVipInfo
 * subscribes to that call.
 */
package com.dordeno.vivamini.flutter

import com.dordeno.vivamini.flutter.api.FlutterApi
import com.dordeno.vivamini.bean.ApiResult
import io.reactivex.functions.Function
import io.reactivex.Single

object UserVipMapper : Function<FlutterApi, Single<ApiResult<HashMap<String, String>?>>> {

    override fun apply(t: FlutterApi): Single<ApiResult<HashMap<String, String>?>> {
        return t.vipUserInfo
    }
}
