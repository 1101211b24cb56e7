package com.dordeno.vivamini.app

import androidx.fragment.app.FragmentActivity
import com.dordeno.base.tools.AppInfoUtils
import com.dordeno.base.tools.VersionUtils
import com.dordeno.vivamini.base_ui.ForceUpdateDialog
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.SettingUpInfo
import io.reactivex.functions.Consumer

class UpdateDialogConsumer(private val activity: FragmentActivity) : Consumer<ApiResult<SettingUpInfo>?> {

    override fun accept(info: ApiResult<SettingUpInfo>?) {
        info?.apply { handleVersion(this) }
    }

    private fun handleVersion(info: ApiResult<SettingUpInfo>) {
        // Without an android section or a version, no dialog is shown.
        val android = info.data?.android ?: return
        val version = android.version ?: return

        // The forced-update check runs first, so when both apply only ForceUpdateDialog is shown.
        when {
            VersionUtils.isForceUpdate(android.minimum_version, AppInfoUtils.getVersionName(activity)) -> {
                ForceUpdateDialog(activity, false).show()
            }
            VersionUtils.hasNewVersion(version, AppInfoUtils.getVersionName(activity)) -> {
                UpdateDialog(activity, android.update_content).show()
            }
        }
    }
}
