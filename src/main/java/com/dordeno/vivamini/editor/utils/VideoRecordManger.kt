package com.dordeno.vivamini.editor.utils

import android.annotation.SuppressLint
import com.dordeno.vivamini.editor.api.ComApi
import com.peltebex.plugin.retrofit.RetrofitApiFactory
import io.b.h.a_2

object VideoRecordManger {

    /**
     * 视频操作
     */
    @SuppressLint("CheckResult")
    fun videoOperate(videoPrimaryId: Long) {
        // The result is discarded and a failure is only printed, so callers get no signal either
        // way.
        RetrofitApiFactory.create(ComApi::class)
                .a { it.videoOperate(videoPrimaryId) }
                .a(a_2.b())
                .a({
                }, {
                    it.printStackTrace()
                })
    }
}
