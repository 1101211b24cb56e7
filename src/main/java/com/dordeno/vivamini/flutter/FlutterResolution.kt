/*
 * Keeps the 1080 resolution preference in the "SettingPreference" store under "IS1080" and can set
 * it from the server's VIP info. fetchVipResolution sends the vipUserInfo request through
 * VipInfoMapper, hands the result to ResolutionHandler, which calls setUse1080, and drops errors
 * in IgnoreErrorConsumer. setUse1080 reads the effective value first, writes the new flag, then
 * passes a ResolutionChangeTracker that reports the chosen resolution when it changed.
 * isResolution1080Enabled is true only when IAP is available, the flag is set and the editor is
 * ready.
 */
package com.dordeno.vivamini.flutter

import android.annotation.SuppressLint
import com.dordeno.base.tools.ContextProvider
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.flutter.api.FlutterApi
import com.dordeno.vivamini.router.editor.EditorRouter
import com.dordeno.vivamini.router.iap.IapServiceHolder
import com.peltebex.plugin.retrofit.RequestParamsBuilder
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory
import io.b.l
import io.b.t
import java.util.concurrent.TimeUnit

/**
 * Flutter 分辨率设置
 */
object FlutterResolution {

    @SuppressLint("CheckResult")
    fun fetchVipResolution() {
        // Without IAP no request is made, so the stored flag keeps whatever value it had.
        if (!IapServiceHolder.isAvailable()) {
            return
        }

        RequestParamsBuilder.create(FlutterApi::class.java)
                .a(VipInfoMapper)
                .a(ResolutionHandler, IgnoreErrorConsumer)
    }

    @SuppressLint("CheckResult")
    fun setUse1080(isUse1080: Boolean) {
        // origin is the effective value from isResolution1080Enabled, not the raw flag, so it is
        // false whenever IAP is unavailable or the editor is not ready, even if "IS1080" is stored
        // true; it must be read before the write below.
        val origin = isResolution1080Enabled()
        // getContext()!! throws a NullPointerException when no context has been set.
        ContextProvider.getContext()!!.apply {
            SharedPrefFactory.create(applicationContext, "SettingPreference")
                    .setBoolean("IS1080", isUse1080)
        }
        // The tracker is built with the captured origin and isUse1080, so a call that repeats the
        // current effective state reports nothing; the new value and 500 ms are passed alongside
        // it.
        l.a(isUse1080)
                .d(500, TimeUnit.MILLISECONDS)
                .b(ResolutionChangeTracker(origin, isUse1080))
    }

    fun isResolution1080Enabled(): Boolean {
        if (!IapServiceHolder.isAvailable()) {
            return false
        }
        // All three conditions must hold; for example, a stored true with
        // EditorRouter.isEditorReady() false gives false.
        return ContextProvider.getContext()!!
                .let { context ->
                    SharedPrefFactory.create(context.applicationContext, "SettingPreference")
                            .getBoolean("IS1080", false) && EditorRouter.isEditorReady()
                }
    }

    private object VipInfoMapper : io.b.d.g<FlutterApi, @JvmSuppressWildcards t<@JvmSuppressWildcards ApiResult<HashMap<String, String>>>> {
        override fun apply(api: FlutterApi): t<ApiResult<HashMap<String, String>>> = getVipInfo(api)

        private fun getVipInfo(api: FlutterApi): t<ApiResult<HashMap<String, String>>> {
            return api.vipUserInfo
        }
    }

    private object ResolutionHandler : io.b.d.f<@JvmSuppressWildcards ApiResult<HashMap<String, String>>> {
        override fun accept(it: ApiResult<HashMap<String, String>>) {
            handleVipInfo(it)
        }

        private fun handleVipInfo(it: ApiResult<HashMap<String, String>>) {
            val data = it.getData()
            // A null or empty map leaves the setting untouched, unlike a non-empty map without
            // "resolution", which turns 1080 off.
            if (data.isNullOrEmpty()) {
                return
            }
            // Only the exact string "1080" enables it; "720", "1080P" or a missing key all give
            // false.
            val isVipEnabled = "1080" == data["resolution"]
            setUse1080(isVipEnabled)
        }
    }

    /**
     * Request failures end here, so a failed fetch changes neither the flag nor the tracked
     * events.
     */
    private object IgnoreErrorConsumer : io.b.d.f<Throwable> {
        override fun accept(e: Throwable) {
            ignoreError(e)
        }

        private fun ignoreError(e: Throwable) {
        }
    }

    private class ResolutionChangeTracker(private val origin: Boolean, private val newState: Boolean) : io.b.d.f<@JvmSuppressWildcards Boolean?> {
        override fun accept(t: Boolean?) {
            reportResolutionChange(t)
        }


        private fun reportResolutionChange(it: Boolean?) {
            if (origin != newState) {
                // it!! throws if a null value reaches the tracker; true reports "1080P" and false
                // reports "720P".
                EventTracker.track(if (it!!) "1080P" else "720P")
            }
        }
    }
}
