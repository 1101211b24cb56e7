/*
 * Sends a share to a site through ShareHelper, using the subclass's shareUrl, and then calls the
 * view's goShareEndListener. For sites 6 and 7 with an image URL, shareWithDownload first
 * downloads the image and passes the local path to shareLink from the download callback. Every
 * other case builds the params and shares at once. The activity is resolved from the view's
 * context when the object is constructed.
 */
package com.dordeno.vivamini.sns.share

import androidx.fragment.app.FragmentActivity
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.base.tools.UrlUtil
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.peltebex.plugin.retrofit.download.FileDownloader
import java.util.Locale

abstract class BaseShare(private val shareView: ShareView) {

    /**
     * Non-null assertion: constructing a subclass throws if the view's context does not resolve to
     * a FragmentActivity.
     */
    val activity: FragmentActivity = ActivityUtil.getFragmentActivity(shareView.context)!!

    /**
     * Read each time share params are built, on both paths, so a subclass may compute it per call.
     */
    abstract val shareUrl: String

    fun shareWithDownload(shareSite: Int, imgUrl: String?, title: String?, description: String?) {

        // Sites 6 and 7 share a downloaded local copy of the cover image
        if ((shareSite == 6 || shareSite == 7) && imgUrl != null) {
            val shareCoverFileName = imgUrl?.let {
                // Case-insensitive match keeps the URL as the file name; other URLs get ".jpg"
                // appended, e.g. "a/cover.webp" becomes "a/cover.webp.jpg".
                if (it.toLowerCase(Locale.CHINA).endsWith(".jpg") ||
                    it.toLowerCase(Locale.CHINA).endsWith(".jpeg") ||
                    it.toLowerCase(Locale.CHINA).endsWith(".png")
                ) {
                    imgUrl
                } else {
                    "$imgUrl.jpg"
                }
            } ?: imgUrl

            // The file is named after the base name of the URL-derived name. The share happens
            // later, inside the listener, not when this call returns.
            FileDownloader.download(
                imgUrl.toString(),
                UrlUtil.getBaseName(shareCoverFileName),
                object : FileDownloader.ProgressListener {
                    override fun progress(url: String, path: String?, progress: Int, status: DownloadStatus) {
                        // Shares only once the status is DOWNLOADED or COMPLETE, using the path
                        // the downloader reports. Any other status is ignored, so a download that
                        // never completes shares nothing.
                        if (status == DownloadStatus.DOWNLOADED || status == DownloadStatus.COMPLETE) {
                            shareLink(path, shareSite, title.toString(), description.orEmpty())
                        }
                    }
                })
        } else {
            val shareParams = ShareParams.Builder()
                .setTargetUrl(shareUrl)
                .setImagePath(imgUrl)
                .setAppId(title)
                .setTitle(description.orEmpty() + if (shareSite == 100) " $shareUrl" else "")
                .build()
            ShareHelper.share(activity, shareSite, shareParams)
            shareView.goShareEndListener?.invoke()
        }
    }

    fun shareLink(imgUrl: String?, shareSite: Int, title: String, description: String) {
        val shareParams = ShareParams.Builder()
            .setTargetUrl(shareUrl)
            .setImagePath(imgUrl)
            .setAppId(title)
            .setTitle(description)
            .build()
        ShareHelper.share(activity, shareSite, shareParams)
        shareView.goShareEndListener?.invoke()
    }
}
