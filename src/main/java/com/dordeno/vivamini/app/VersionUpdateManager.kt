package com.dordeno.vivamini.app

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.dordeno.mobile.component.utils.VivaBaseApplication
import com.dordeno.vivamini.app.api.ComApi
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.SettingUpInfo
import com.peltebex.plugin.retrofit.async4Api
import com.elnerex.mobile.component.sharedpref.VivaSharedPref
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

object VersionUpdateManager {

    var checkDisabled = false
    /**
     * Setting this also overwrites cachedUpdateData, so both hold the same result after every
     * successful fetch.
     */
    var updateData: ApiResult<SettingUpInfo>? = null
        set(value) {
            field = value
            cachedUpdateData = value
        }

    private var cachedUpdateData: ApiResult<SettingUpInfo>? = null

    fun getIndexTopH5Data(): ApiResult<SettingUpInfo>? {
        if (checkDisabled) return null
        val cached = loadCachedData()
        // Until a fetch succeeds in this process, the stored copy stands in for the in-memory
        // result.
        if (null == updateData) {
            cachedUpdateData = cached
        }
        // The flag is read from the stored data, not from the in-memory result
        if (cached.data?.isIndex_top_h5_show == true) {
            return cachedUpdateData
        }
        return null
    }

    fun fetchUpdate(activity: FragmentActivity): Single<ApiResult<SettingUpInfo>> {
        // A result already fetched in this process is reused, so no second request is made.
        updateData?.apply { return Single.just(this) }
        val sp = VivaSharedPref.newInstance(VivaBaseApplication.getIns().applicationContext, "VersionUpdate")
        return ComApi::class.async4Api
            .flatMap(ComApiMapper)
            .map(SaveVersionMapper(sp))
            .onErrorReturn(CachedDataFallback)
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadCachedData(): ApiResult<SettingUpInfo> {
        val sp = VivaSharedPref.newInstance(VivaBaseApplication.getIns().applicationContext, "VersionUpdate")
        // With nothing stored, "{}" parses to an ApiResult with no fields set rather than failing.
        val dataStr = sp.getString("VersionData", "{}")
        return Gson().fromJson(dataStr, VersionDataTypeToken().type)
    }

    @SuppressLint("CheckResult")
    fun checkUpdate(activity: FragmentActivity) {
        // A failed request already falls back to stored data upstream; errors reaching here are
        // dropped.
        fetchUpdate(activity).subscribe(UpdateDialogConsumer(activity), ErrorIgnoreConsumer)
    }
}
