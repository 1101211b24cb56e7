/*
 * Maps a LoginOffApi to the Observable that its cancelLoginOff call returns, as an RxJava
 * Function.
 */
package com.dordeno.vivamini.app.ui

import com.dordeno.vivamini.app.api.LoginOffApi
import com.dordeno.vivamini.bean.ApiResult
import io.reactivex.Observable
import io.reactivex.functions.Function

class LoginOffRequestMapper private constructor() : Function<LoginOffApi, Observable<ApiResult<Any>>> {

    override fun apply(t: LoginOffApi): Observable<ApiResult<Any>> = loadLoginOffResponse(t);

    private fun loadLoginOffResponse(t: LoginOffApi): Observable<ApiResult<Any>> = t.cancelLoginOff()

    companion object {
        // The constructor is private, so callers outside the class can only use this shared
        // instance.
        val instance = LoginOffRequestMapper()
    }
}
