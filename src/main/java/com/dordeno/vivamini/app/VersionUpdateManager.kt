/*
 * Fetches the app's version settings, keeps them both for the session and as stored JSON, and
 * drives the update prompt. fetchUpdate answers from memory once SaveVersionMapper has set
 * updateData. Otherwise it sends a request, saves the result, falls back to stored data on error
 * and delivers on the main thread. checkUpdate subscribes UpdateDialogConsumer to that result.
 */
package com.dordeno.vivamini.app

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.dordeno.mobile.component.utils.AppContext
import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.model.AppConfig
import com.peltebex.plugin.retrofit.async4Api
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

object VersionUpdateManager {

    var checkDisabled = false
    /**
     * The setter mirrors every value into cachedUpdateData.
     */
    var updateData: ApiResult<AppConfig>? = null
        set(value) {
            field = value
            cachedUpdateData = value
        }

    private var cachedUpdateData: ApiResult<AppConfig>? = null

    fun getIndexTopH5Data(): ApiResult<AppConfig>? {
        if (checkDisabled) return null
        val cached = loadCachedData()
        // If no fresh data has arrived this session, the stored copy is what gets returned.
        if (null == updateData) {
            cachedUpdateData = cached
        }
        // The flag is read from the stored data, not from the in-memory result
        if (cached.data?.isIndex_template_h5_show == true) {
            return cachedUpdateData
        }
        return null
    }

    fun fetchUpdate(activity: FragmentActivity): Single<ApiResult<AppConfig>> {
        updateData?.apply { return Single.just(this) }
        val sp = SharedPrefFactory.create(AppContext.getApplication().applicationContext, "VersionUpdate")
        return ApiService::class.async4Api
            .flatMap(ComApiMapper)
            .map(SaveVersionMapper(sp))
            .onErrorReturn(CachedDataFallback)
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadCachedData(): ApiResult<AppConfig> {
        val sp = SharedPrefFactory.create(AppContext.getApplication().applicationContext, "VersionUpdate")
        // Defaulting to an empty JSON object gives a result object even before anything has been
        // saved.
        val dataStr = sp.getString("VersionData", "{}")
        return Gson().fromJson(dataStr, VersionDataTypeToken().type)
    }

    @SuppressLint("CheckResult")
    fun checkUpdate(activity: FragmentActivity) {
        // Passing an error consumer keeps failures from reaching RxJava's global error handler.
        fetchUpdate(activity).subscribe(UpdateDialogConsumer(activity), ErrorIgnoreConsumer)
    }
}
