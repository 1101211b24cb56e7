/*
 * Copies the video at filePath to targetFileName and then prepares that copy for sharing. It
 * records the copy's path in the fragment arguments under localFilePath, starts the upload through
 * fragment.tryUploadLocalVideo and asks the media scanner to refresh targetFile. For a user who is
 * not logged in, it also requests a thumbnail of the copy. When the thumbnail arrives, it fills
 * projectMine from the copy and the thumbnail and inserts the record as a local cache. A thumbnail
 * failure is dropped by ThumbnailErrorIgnorer, so in that case no record is inserted.
 */
package com.dordeno.vivamini.editor.ui

import android.util.Log
import com.huantansheng.easyphotos.utils.media.MediaScannerConnectionUtils
import com.huantansheng.easyphotos.utils.video.VideoUtils
import com.dordeno.vivamini.bean.CartoonTemplate
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.editor.utils.ThumbnailUtils
import com.dordeno.vivamini.router.user.UserManager
import com.dordeno.jallarix.sdk.utils.FileUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.File

internal class TryShareReadyCopyAction(private val fragment: ShareFragment, private val filePath: String?, private val targetFileName: String, private val template: CartoonTemplate, private val projectMine: ProjectMine?,
                              private val targetFile: File) : () -> Unit {

    override fun invoke() {
        // Upload and caching go ahead with targetFileName only when the copy succeeds.
        val copied = FileUtils.copyFile(filePath, targetFileName)
        // copyFile may return false or null; both count as failure, and both are only logged.
        if (copied != true) {
            Log.e("ShareFragment", "tryShareReady $copied")
            return
        }
        // arguments!! throws if the fragment was created without an arguments bundle.
        fragment.arguments!!.putString("localFilePath", targetFileName)
        fragment.tryUploadLocalVideo(template, targetFileName, projectMine)
        Log.e("ShareFragment", "tryShareReady $copied")
        MediaScannerConnectionUtils.refresh(fragment.context, targetFile)
        //未登录缓存
        if (!UserManager.isLogin()) {
            ThumbnailUtils.getVideoThumbnailPath(targetFileName, fragment.activity!!)
                .a(AndroidSchedulers.mainThread())
                .subscribe(Consumer<File> {
                    // The cached record takes status 2 and the template's product id. Its video
                    // and local URLs both point at the copy, its duration is read from the copy,
                    // and its poster is the thumbnail file's absolute path.
                    projectMine?.status = 2
                    projectMine?.templateProductId = template.templateProductId
                    projectMine?.videoSrc = targetFileName
                    projectMine?.localUrl = targetFileName
                    projectMine?.videoDuration = VideoUtils.getDuration(targetFileName)
                    projectMine?.posterSrc = it.absolutePath
                    ProjectMine.insert(projectMine)
                }, ThumbnailErrorIgnorer)
        }
    }
}
