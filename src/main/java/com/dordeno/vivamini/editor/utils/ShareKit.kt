/*
 * Prepares a template video for sharing by handing a ShareProgressPresenter.ShareMedia to the
 * ShareView, reporting progress through the view's progressListener. If a video URL is already
 * held, it builds the media at once. Otherwise it uploads the local file, registers the uploaded
 * URL with TemplateManager, and builds the media from the server's reply. Progress is reported as
 * 0 to 99 while uploading, 100 once share parameters are set, and -1 on any failure.
 */
package com.dordeno.vivamini.editor.utils

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.dordeno.base.tools.UploadKeyUtils
import com.dordeno.base.tools.bindUntilDestroy
import com.dordeno.plugin.videoplayer.VideoPlayer
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.bean.Template
import com.dordeno.vivamini.editor.api.TemplateManager
import com.dordeno.vivamini.editor.ui.UploadManager
import com.dordeno.vivamini.sns.share.ShareProgressPresenter
import com.dordeno.vivamini.sns.share.ShareView
import com.peltebex.plugin.retrofit.download.DownloadState
import com.peltebex.plugin.retrofit.download.TemplateCache
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.min

class ShareKit {


    @SuppressLint("CheckResult")
    private fun tryUploadLocalVideo(activity: FragmentActivity, template: Template, localPath: String, shareView: ShareView, videoPlayer: VideoPlayer, projectMine: ProjectMine?, downloadCacheIns: TemplateCache) {

        downloadCacheIns.download(localPath, "")

        // A held URL skips the upload; otherwise the local file is uploaded first.
        if (videoUrl != null) {
            // Without a project, the media uses intId 0 and a null id, and no progress value is
            // sent on this path.
            if (projectMine == null) {
                shareView.setShareParams(ShareProgressPresenter.ShareMedia(downloadCacheIns, videoUrl!!, 0, null, template.coverStillUrl, template.title, template.shareText, template.templateProductId, template.templateId,
                    template.shareDouyinText))
            } else {

                // With a project, its own video source, ids and local URL take the place of the
                // held URL.
                shareView.setShareParams(ShareProgressPresenter.ShareMedia(downloadCacheIns, projectMine.videoSrc, projectMine.intId, "" + projectMine.id, template.coverStillUrl, template.title, template.shareText, template.templateProductId, template.templateId,
                    template.shareDouyinText, projectMine.localUrl))

                // 进度
                shareView.videoShare?.progressListener?.invoke(100)
            }
        } else {

            // 开始上传
            val fileKey = UploadKeyUtils.makeKey(localPath)

            UploadManager.uploadWithProgress(localPath, fileKey)
                .flatMap { status ->
                    Observable.create { it: ObservableEmitter<String> ->
                        // 分发进度
                        shareView.videoShare?.progressListener?.invoke(min(99, status.size))

                        // Only a COMPLETE status emits a URL downstream, so uploadVideo runs only
                        // for it; other states emit nothing.
                        if (status.state == DownloadState.COMPLETE) {
                            it.onNext(status.url!!)
                        } else if (status.state == DownloadState.FAIL) {
                            // Posted to the decor view so the listener runs on the main thread,
                            // since this lambda runs before observeOn.
                            activity.window?.decorView?.post { shareView.videoShare?.progressListener?.invoke(-1) }
                        }

                    }
                }
                .flatMap { it ->
                    TemplateManager.uploadVideo(it, videoPlayer.during, template.templateProductId, false).toObservable()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .bindUntilDestroy(activity)
                .subscribe({
                    // A reply without data counts as failure.
                    if (it.data == null) {
                        shareView.videoShare?.progressListener?.invoke(-1)
                    } else {
                        shareView.setShareParams(ShareProgressPresenter.ShareMedia(downloadCacheIns, it.data!!.videoSrc, it.data!!.intId, it.data!!.id.toString(), template.coverStillUrl, template.title, template.shareText, template.templateProductId, template.templateId,
                            template.shareDouyinText))

                        // 进度
                        shareView.videoShare?.progressListener?.invoke(100)
                    }
                }) { it: Throwable ->
                    it.printStackTrace()
                    shareView.videoShare?.progressListener?.invoke(-1)
                }
        }

    }

    /**
     * When non-null, sharing uses this URL and no upload is started.
     */
    private var videoUrl: String? = null
}
