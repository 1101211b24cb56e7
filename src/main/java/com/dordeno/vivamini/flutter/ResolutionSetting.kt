/*
 * Keeps the 1080p export preference in shared preferences for pro users. fetchVipInfo loads the
 * server value through UserVipMapper into ResolutionSaver, which calls saveResolution1080. That
 * method writes the flag and, after 500 ms, logs an event if the value changed.
 */
package com.dordeno.vivamini.flutter

import android.annotation.SuppressLint
import com.dordeno.base.tools.AppContext
import com.dordeno.vivamini.router.editor.EditorRouter
import com.dordeno.vivamini.router.iap.IapRouter
import com.peltebex.plugin.retrofit.AppRetrofit
import com.dordeno.vivamini.flutter.api.FlutterApi
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

object ResolutionSetting {

    @SuppressLint("CheckResult")
    fun fetchVipInfo() {
        if (!IapRouter.isPro()) {
            return
        }
        AppRetrofit.createSingle(FlutterApi::class.java)
            .flatMap(UserVipMapper)
            .subscribe(ResolutionSaver, ErrorIgnorer)
    }

    @SuppressLint("CheckResult")
    fun saveResolution1080(is1080: Boolean) {
        // This is read before the write so the logger can compare old and new values.
        val was1080 = isResolution1080()
        SharedPrefFactory.create(AppContext.appContext!!.applicationContext, "SettingPreference")
            .putBoolean("IS1080", is1080)
        Observable.just(is1080)
            .delay(500, TimeUnit.MILLISECONDS)
            .subscribe(ResolutionEventLogger(was1080, is1080))
    }

    fun isResolution1080(): Boolean {
        if (!IapRouter.isPro()) {
            return false
        }
        // Returns true only when the stored flag is set and the device supports 1080p.
        return SharedPrefFactory.create(AppContext.appContext!!.applicationContext, "SettingPreference")
            .getBoolean("IS1080", false) && EditorRouter.isHD1080pSupport()
    }
}
