/*
 * Copies a finished video to its target name and, once the copy checks out, hands it to the
 * fragment for upload. It then registers the file with the media scanner and, for logged-out
 * users, saves a local project record that uses a generated thumbnail.
 */
package com.dordeno.vivamini.editor.ui

import android.util.Log
import com.huantansheng.easyphotos.utils.media.MediaScannerConnectionUtils
import com.huantansheng.easyphotos.utils.video.VideoUtils
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.bean.Template
import com.dordeno.vivamini.editor.utils.ThumbnailUtils
import com.dordeno.vivamini.router.user.UserRouter
import com.dordeno.jallarix.sdk.utils.FileUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

class TryShareCopyAction(
    private val fragment: ShareFragment,
    private val filePath: String,
    private val targetFileName: String,
    private val template: Template,
    private val projectMine: ProjectMine?,
    private val targetFile: File) : () -> Unit {

    override fun invoke() {
        val copyFile = FileUtils.copyFile(filePath, targetFileName)
        Log.e("ShareFragment", "tryShareCopy $copyFile")
        // These steps run only when the copied file is present and complete.
        val source = File(filePath)
        val target = File(targetFileName)
        // The copy result is only logged, and completeness is judged by size. A 10 MB source with
        // a 6 MB target returns early with no upload or scan.
        if (!source.exists() || !target.exists() || target.length() != source.length()) return
        // The fragment must have arguments here, or the non-null assertion throws.
        fragment.arguments!!.putString("localFilePath", targetFileName)
        fragment.tryUploadLocalVideo(template, targetFileName, projectMine)
        Log.e("ShareFragment", "tryShareReady $copyFile")
        MediaScannerConnectionUtils.refresh(fragment.context, targetFile)
        // For logged-out users the project is saved once the thumbnail is ready. Thumbnail errors
        // are logged.
        if (!UserRouter.isLogin()) {
            ThumbnailUtils.getVideoThumbnailPath(targetFileName, fragment.activity!!)
                    .a(AndroidSchedulers.mainThread()).subscribe({
                        projectMine?.status = 2
                        projectMine?.templateProductId = template.templateProductId
                        projectMine?.videoSrc = targetFileName
                        projectMine?.localUrl = targetFileName
                        // videoSrc and localUrl both point at the copy, and posterSrc at the
                        // thumbnail file the stream delivers. With a null projectMine these
                        // assignments are skipped.
                        projectMine?.videoDuration = VideoUtils.getDuration(targetFileName)
                        projectMine?.posterSrc = it.absolutePath
                        ProjectMine.insert(projectMine)
                    }, { Log.e("ShareFragment", "getVideoThumbnailPath failed", it) })
        }
    }

}
