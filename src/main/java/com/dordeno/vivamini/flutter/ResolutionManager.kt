/*
 * Keeps the 1080p resolution preference. For VIP users, syncFromServer fetches the setting and,
 * when the response has data, passes whether its resolution entry equals "1080" to
 * setResolution1080. That method stores the flag in shared preferences and reports a change event.
 * isResolution1080 returns true only for a VIP user whose stored flag is set and whose editor
 * supports 1080p. Sync errors are swallowed, so a failed request leaves the stored value
 * untouched.
 */
package com.dordeno.vivamini.flutter

import android.annotation.SuppressLint
import com.dordeno.base.tools.AppContext
import com.dordeno.mini.event.EventTracker2
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.flutter.api.SettingApi
import com.dordeno.vivamini.router.editor.EditorRouter
import com.dordeno.vivamini.router.iap.IapRouter
import com.peltebex.plugin.retrofit.AppRetrofit
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory
import io.a.d.f
import io.a.d.g
import io.a.l
import io.a.t
import java.util.concurrent.TimeUnit

class ResolutionManager private constructor() {
    companion object {
        val instance = ResolutionManager()
    }

    @SuppressLint("CheckResult")
    fun syncFromServer() {
        // Non-VIP users skip the request; isResolution1080 returns false for them anyway.
        if (!IapRouter.VipChecker.isVip()) return
        AppRetrofit.instance.createService(SettingApi::class.java)
            .a(ResponseMapper.instance)
            .a(ResponseHandler.instance, SyncErrorIgnorer.instance)
    }

    private class ResponseMapper private constructor() :
        g<SettingApi, t<ApiResult<HashMap<String, String>>>> {
        companion object {
            val instance = ResponseMapper()
        }

        override fun apply(it: SettingApi): t<ApiResult<HashMap<String, String>>> {
            return extractData(it)
        }

        private fun extractData(it: SettingApi) = it.getResolutionSetting()
    }

    private class ResponseHandler private constructor() :
        f<ApiResult<HashMap<String, String>>> {
        companion object {
            val instance =
                ResponseHandler()
        }

        override fun accept(o: ApiResult<HashMap<String, String>>) {
            handleResponse(o)
        }

        private fun handleResponse(response: ApiResult<HashMap<String, String>>) {
            val data = response.data
            // A null or empty map leaves the preference as it is, while a map without "resolution"
            // counts as not 1080; for example, {"resolution":"720"} stores false.
            if (data == null || data.isEmpty()) {
                return
            }
            ResolutionManager.instance.setResolution1080("1080" == data["resolution"])
        }
    }

    private class SyncErrorIgnorer private constructor() : f<Throwable> {
        companion object {
            val instance = SyncErrorIgnorer()
        }

        override fun accept(o: Throwable) {
            ignore(o)
        }

        /**
         * Sync failures are dropped without logging, and the stored preference keeps its last
         * value.
         */
        private fun ignore(e: Throwable) {}
    }

    /**
     * 1080p 分辨率，默认关闭
     */
    @SuppressLint("CheckResult")
    fun setResolution1080(value: Boolean) {
        // Read before writing so the reporter can tell whether the value changed; this is false
        // for non-VIP users or unsupported devices, whatever was stored.
        val oldValue = isResolution1080()
        // Throws if AppContext has not been set yet.
        val context = AppContext.appContext!!
        val pref = SharedPrefFactory.create(context.applicationContext, "SettingPreference")
        pref.setBoolean("IS1080", value)
        //延时上报分辨率变化
        l.a(value)
            .d(500, TimeUnit.MILLISECONDS)
            .b(ResolutionChangeReporter(oldValue, value))
    }

    class ResolutionChangeReporter(private val oldValue: Boolean, private val newValue: Boolean) :
        f<Boolean> {
        override fun accept(o: Boolean) {
            reportChange(o)
        }

        private fun reportChange(b: Boolean) {
            // Logs "1080P" when the received flag is true and "720P" otherwise, but only when the
            // old and new values differ, so storing the same value again logs nothing.
            if (oldValue != newValue) {
                EventTracker2.instance.logResolvingPowerTypeSuccess(if (b) "1080P" else "720P")
            }
        }
    }


    fun isResolution1080(): Boolean {
        //非VIP用户不使用1080p模式
        if (!IapRouter.VipChecker.isVip()) return false
        val context = AppContext.appContext!!
        val pref = SharedPrefFactory.create(context.applicationContext, "SettingPreference")
        val sp = pref.getBoolean("IS1080", false)
        return sp && EditorRouter.isSupport1080P()
    }
}
