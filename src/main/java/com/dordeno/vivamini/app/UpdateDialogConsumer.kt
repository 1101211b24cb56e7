/*
 * Shows an update prompt on the activity when the fetched configuration asks for one. It shows a
 * blocking dialog when the installed version is below the minimum, and otherwise an optional one
 * when a newer version exists.
 */
package com.dordeno.vivamini.app

import androidx.fragment.app.FragmentActivity
import com.dordeno.base.tools.AppVersionUtil
import com.dordeno.base.tools.VersionUtils
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.model.AppConfig
import io.reactivex.functions.Consumer

class UpdateDialogConsumer(private val activity: FragmentActivity) : Consumer<ApiResult<AppConfig>?> {

    override fun accept(info: ApiResult<AppConfig>?) {
        info?.apply { handleVersion(this) }
    }

    private fun handleVersion(info: ApiResult<AppConfig>) {
        val android = info.data?.android ?: return
        // A missing version ends here before the minimum check runs, so no dialog is shown at all
        // in that case.
        val version = android.version ?: return

        // The forced-update check runs first, so when both apply only MustUpdateDialog is shown.
        when {
            VersionUtils.isForceUpdate(android.minimum_version, AppVersionUtil.getVersionName(activity)) -> {
                MustUpdateDialog(activity).show()
            }
            VersionUtils.hasNewVersion(version, AppVersionUtil.getVersionName(activity)) -> {
                UpdateDialog(activity, android.update_content).show()
            }
        }
    }
}
