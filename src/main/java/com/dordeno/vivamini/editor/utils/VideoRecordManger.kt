/*
 * Fires a videoOperate request for the given id on the io scheduler and discards the result, only
 * printing the stack trace of any error.
 */
package com.dordeno.vivamini.editor.utils

import android.annotation.SuppressLint
import com.dordeno.vivamini.editor.api.ComApi
import com.peltebex.plugin.retrofit.AppRetrofit
import io.reactivex.schedulers.Schedulers

object VideoRecordManger {

    /**
     * 视频操作
     */
    @SuppressLint("CheckResult")
    fun videoOperate(videoPrimaryId: Long) {
        // The service is created inside the Single, then the call is chained; the returned
        // Disposable is dropped, so the request cannot be cancelled.
        AppRetrofit.createSingle(ComApi::class.java)
                .flatMap { it.videoOperate(videoPrimaryId) }
                .subscribeOn(Schedulers.io())
                .subscribe({
                }, {
                    it.printStackTrace()
                })
    }
}
