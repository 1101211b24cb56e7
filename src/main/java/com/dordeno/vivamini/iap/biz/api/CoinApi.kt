package com.dordeno.vivamini.iap.biz.api

import c.c.c_2
import c.c.e
import c.c.f
import c.c.k
import c.c.o
import c.c.t
import com.dordeno.vivamini.bean.ApiResult
import io.b.r

interface CoinApi {

    @e
    @o(a = "https://api.app.example/api/coin/reduceCoin")
    fun reduceCoin(
        @c_2(a = "templateProductId") templateProductId: String
    ): r<ApiResult<Any?>>

    /**
     * Under HTTP caching, max-age is in seconds: 3600000 s is 1000 hours, about 41.7 days.
     */
    @k(a = ["Cache-Control: public, max-age=3600000"])
    @f(a = "https://api.app.example/api/setting/get")
    suspend fun getSetting(
        @t(a = "key") key: String
    ): ApiResult<String?>
}
