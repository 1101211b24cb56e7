/*
 * Downloads a template into the app's template folder once storage permission is granted. If
 * EditorRouter reports the template id as installed, it sends a downloaded event at 100 with the
 * expected path through the task's listener instead of downloading. It uses its own DownloadTask
 * rather than the registry, so cached status is kept per TemplateDownloader.
 */
package com.peltebex.plugin.retrofit.template

import androidx.fragment.app.FragmentActivity
import com.dordeno.base.tools.AppContext
import com.dordeno.base.tools.PermissionHelper
import com.dordeno.base.tools.UrlUtil
import com.dordeno.vivamini.router.editor.EditorRouter
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.peltebex.plugin.retrofit.download.DownloadTask
import java.io.File

class TemplateDownloader {
    val task = DownloadTask()
    fun downloadTemplate(
        fragmentActivity: FragmentActivity,
        templateUrl: String, templateId: String
    ) {
        // After this request (code 2321) succeeds, downloadWithPermission asks again with code
        // 10032 before the transfer starts.
        PermissionHelper.requestPermissions2(fragmentActivity, 2321, PermissionHelper.STORAGE_PERMISSIONS, object : PermissionHelper.PermissionFragment.PermissionCallback {
            override fun onBack(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?): Boolean {
                if (requestCode == 2321 && PermissionHelper.hasPermissions(fragmentActivity, permissions)) {
                    // The same name is used for the installed-path report and as the download
                    // target, so both point to one file under getTemplatePath().
                    val fileName = UrlUtil.getBaseName(templateUrl)
                    if (EditorRouter.isInstalled(templateId)) {
                        task.listener?.progress(templateUrl,getTemplatePath() + File.separatorChar + fileName, 100, DownloadStatus.DOWNLOADED)
                    } else {
                        task.downloadWithPermission(
                            fragmentActivity,
                            templateUrl,
                            getTemplatePath(),
                            fileName
                        )
                    }
                }
                return true
            }
        })
    }

    companion object TemplateHelper {
        /**
         * Uses the external app-specific "template" folder, or the internal filesDir/template when
         * getExternalFilesDir returns null because shared storage is unavailable.
         */
        fun getTemplatePath(): String {
            return AppContext.appContext!!.getExternalFilesDir("template")?.absolutePath
                ?: AppContext.appContext!!.filesDir.absolutePath + File.separatorChar + "template"
        }
    }
}
