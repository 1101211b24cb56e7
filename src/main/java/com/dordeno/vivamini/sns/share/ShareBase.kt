/*
 * Shares content through ShareLauncher from the activity that hosts a ShareView, with subclasses
 * supplying the share title. For platforms 6, 7 and 11, shareContent first submits materialType
 * through ShareRequests. For 6 and 7 it then downloads shareContent to a local file and passes the
 * path to shareLink; other platforms share directly. Both routes invoke the view's
 * goShareEndListener.
 */
package com.dordeno.vivamini.sns.share

import com.dordeno.base.tools.ActivityUtil
import com.dordeno.base.tools.AppContext
import com.dordeno.base.tools.FilePathUtil
import com.dordeno.base.tools.ToastUtils
import com.dordeno.vivamini.sns.R
import com.peltebex.plugin.retrofit.download.DownloadState
import com.peltebex.plugin.retrofit.download.Downloader
import java.util.Locale

abstract class ShareBase(private val shareView: ShareView) {
    /**
     * The !! throws during construction if no FragmentActivity is found from the view's context.
     */
    public val activity = ActivityUtil.findFragmentActivity(shareView.context)!!
    fun shareText(platform: Int, shareContent: String?) {
        val shareParamsBuilder = ShareParamsBuilder()
        shareParamsBuilder.setContent(shareContent)
        val shareParams = shareParamsBuilder.build()
        ShareLauncher.shareToPlatform(
            activity,
            platform,
            shareParams
        )
    }

    fun shareContent(
        platform: Int, shareContent: String?, shareTitle: String?,
        shareDesc: String?, materialType: Long?
    ) {
        // Platform 11 is submitted here and is still shared directly below.
        if (platform == 6 ||
            platform == 7 ||
            platform == 11
        ) {
            materialType?.let {
                ShareRequests.submitById(materialType)
            }
        }

        if (platform != 6 && platform != 7){
            val shareParamsBuilder = ShareParamsBuilder()
            shareParamsBuilder
                    .setShareTitle(getShareTitle())
                    .setContent(shareContent)
                    .setTitle(shareTitle)
                    .setDescription((shareDesc ?: "") + if (platform == 100) " ${getShareTitle()}" else "")

            val shareParams = shareParamsBuilder.build()

            ShareLauncher.shareWithContent(
                    activity,
                    platform,
                    shareParams
            )
            shareView?.goShareEndListener?.invoke()
        }else{
            var suffixUrl: String? = shareContent
            if (shareContent != null) {
                val lowerCaseShareContent = shareContent.lowercase(Locale.CHINA)
                // Only the string is checked, so "a.webp" is stored locally as "a.webp.jpg", while
                // the download still uses the original URL.
                if (!lowerCaseShareContent.endsWith(".jpg")
                        && !lowerCaseShareContent.endsWith(".jpeg")
                        && !lowerCaseShareContent.endsWith(".png")) {
                    suffixUrl = "$shareContent.jpg"
                }
            }
            var filePath = FilePathUtil.getLocalPath(suffixUrl)
            // The null check runs after getLocalPath, so that call receives null here; null
            // content shows a toast and skips the download.
            if (shareContent == null) {
                ToastUtils.showToast(AppContext.appContext!!, R.string.get_share_data_fail)
                return
            }
            Downloader.manager.download(shareContent, filePath, object : Downloader.ProgressListener {
                override fun progress(url: String, path: String?, percent: Int, state: DownloadState, des: String?) {
                    // Other states are ignored. toString turns a null title into "null".
                    if (state == DownloadState.COMPLETE || state == DownloadState.DOWNLOADED) {
                        shareLink(path, platform, shareTitle.toString(), shareDesc ?: "")
                    }
                }
            })
        }

    }

    fun shareLink(localPath: String?, platform: Int, shareTitle: String, shareDesc: String) {
        val shareParamsBuilder = ShareParamsBuilder()
        shareParamsBuilder
                .setShareTitle(getShareTitle())
                .setContent(localPath)
                .setTitle(shareTitle)
                .setDescription(shareDesc)

        val shareParams = shareParamsBuilder.build()

        ShareLauncher.shareWithContent(
                activity,
                platform,
                shareParams
        )
        shareView?.goShareEndListener?.invoke()
    }

    /**
     * Used by shareContent and shareLink, but not by shareText.
     */
    abstract fun getShareTitle(): String
}
