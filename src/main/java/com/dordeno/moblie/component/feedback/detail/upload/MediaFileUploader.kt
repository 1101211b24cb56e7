/*
 * Turns a gallery pick into a chat line and then into uploaded files. handleActivityResult copies
 * the picked content into cache/feedback and gives the local paths to
 * ChatDataCenter.addMediaMessage. startUpload later takes those paths and uploads the image or
 * cover and the video at the same time. Each upload uses a token from OssApiProxy and runs through
 * OssUploader. The urls, or a failure, go back to the data center on the main thread.
 */
package com.dordeno.moblie.component.feedback.detail.upload

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Log
import android.webkit.MimeTypeMap
import com.dordeno.mobile.component.oss.OssUploader
import com.dordeno.mobile.component.oss.UploadFileEntity
import com.dordeno.mobile.component.oss.listener.UploadListener
import com.dordeno.mobile.component.oss.util.FileValidator
import com.dordeno.mobile.component.utils.Md5Utils
import com.dordeno.mobile.platform.oss.OssApiProxy
import com.dordeno.moblie.component.feedback.detail.ChatDataCenter
import com.dordeno.moblie.component.feedback.detail.ChatMessage
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogConst
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

/**
 * Picked images and videos: the pick result (request 1111) is copied into the app's cache and
 * becomes a chat line; its files are then uploaded to object storage and the line is sent with
 * their urls.
 */
class MediaFileUploader(private val dataCenter: ChatDataCenter) {

    /**
     * Takes the gallery pick result; any other request is left to the caller (false).
     */
    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Other request codes return false so the caller can pass the result on.
        if (requestCode != REQUEST_PICK) {
            return false
        }
        val uri = data?.data
        // A cancelled pick, or one with no uri, is still this request's result, so it is consumed
        // (true) and no line is added.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return true
        }
        try {
            // The resolver's type comes first, then the intent's. With neither, the empty type
            // makes the pick count as an image.
            val mimeType = activity.contentResolver.getType(uri) ?: data.type ?: ""
            val isVideo = mimeType.startsWith("video")
            // getExtensionFromMimeType returns null for an unknown type. For example, video/mp4
            // gives mp4, and an unknown video type falls back to mp4.
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: if (isVideo) "mp4" else "jpg"
            val dir = File(activity.cacheDir, "feedback").apply { mkdirs() }
            // The millisecond timestamp keeps the names of separate picks apart.
            val file = File(dir, "pick_" + System.currentTimeMillis() + "." + ext)
            activity.contentResolver.openInputStream(uri).use { input ->
                FileOutputStream(file).use { output -> input?.copyTo(output) }
            }
            if (isVideo) {
                // For a video, the cover path goes in as imgPath and the video path second, as
                // addMediaMessage expects; the cover may be empty.
                dataCenter.addMediaMessage(HistoryLogConst.CONTENT_TYPE_VIDEO, videoCover(file, dir), file.absolutePath)
            } else {
                dataCenter.addMediaMessage(HistoryLogConst.CONTENT_TYPE_IMG, file.absolutePath, null)
            }
        } catch (e: Exception) {
            // A failure while copying is logged, and the result still counts as handled, so no
            // line is added.
            Log.e(TAG, "pick failed", e)
        }
        return true
    }

    /**
     * The first frame as a JPEG next to the video; empty when it cannot be read.
     */
    private fun videoCover(video: File, dir: File): String {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(video.absolutePath)
            // A null frame gives an empty cover instead of failing the pick.
            val frame = retriever.frameAtTime ?: return ""
            val cover = File(dir, video.nameWithoutExtension + "_cover.jpg")
            FileOutputStream(cover).use { frame.compress(Bitmap.CompressFormat.JPEG, 85, it) }
            cover.absolutePath
        } catch (e: Exception) {
            ""
        } finally {
            // Runs on every path, including the early return.
            retriever.release()
        }
    }

    /**
     * Uploads the image (the video's cover for a video) and the video, then sends the line.
     */
    fun startUpload(imgUrl: String, videoUrl: String?, answer: ChatMessage) {
        // Only a video line uploads a second file. For an image the empty path passes through
        // unchanged, and onMediaUploaded then gets null.
        val video = if (answer.answerType == HistoryLogConst.CONTENT_TYPE_VIDEO) videoUrl ?: "" else ""
        // zip waits for both uploads. If either one fails, onMediaUploadFailed marks the line
        // failed, and its content still holds the local paths for a retry.
        Single.zip(uploadIfLocal(imgUrl), uploadIfLocal(video),
            io.reactivex.functions.BiFunction<String, String, Pair<String, String>> { img, vid -> Pair(img, vid) })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ urls ->
                dataCenter.onMediaUploaded(answer, urls.first, if (video.isEmpty()) null else urls.second)
            }, { e ->
                Log.e(TAG, "upload failed", e)
                dataCenter.onMediaUploadFailed(answer)
            })
    }

    /**
     * An empty path or one already uploaded (http) is kept as it is.
     */
    private fun uploadIfLocal(path: String): Single<String> {
        // An http path comes from an earlier upload, so a retry does not send it again.
        if (path.isEmpty() || path.startsWith("http")) {
            return Single.just(path)
        }
        // The remote key is derived from the local path, not from the file's content, plus the
        // path's extension.
        val fileName = Md5Utils.md5(path) + FileValidator.getFileExtension(path)
        val params = JSONObject().put("fileName", fileName)
        // Only the first emission of the token request is used; an error or an empty stream fails
        // this file.
        return OssApiProxy.requestUpload(params)
            .firstOrError()
            .flatMap { response ->
                val token = response.data
                // A failed response or a missing token fails this file, and so the whole zip.
                if (!response.success || token == null) {
                    return@flatMap Single.error<String>(IllegalStateException("no upload token: " + response.message))
                }
                // Bridges the uploader's callback listener into a Single. The isDisposed checks
                // drop results that arrive after the subscriber is gone. The token's relative
                // expiry becomes an absolute time: for example, 3600 seconds gives now plus
                // 3,600,000 ms.
                Single.create<String> { emitter ->
                    val entity = UploadFileEntity.Builder()
                        .setLocalFilePath(path)
                        .setRemoteKey(fileName)
                        .setConfigId(token.configId)
                        .setOssUploadToken(UploadFileEntity.OssUploadToken(token.ossType,
                            System.currentTimeMillis() + token.expirySeconds * 1000,
                            token.accessKey, token.accessSecret, token.securityToken, token.uploadHost,
                            token.filePath, token.region, token.bucket, token.accessUrl))
                        .setListener(object : UploadListener {
                            override fun onUploadSuccess(taskId: String?, url: String?) {
                                if (!emitter.isDisposed) {
                                    emitter.onSuccess(url ?: "")
                                }
                            }

                            override fun onUploadProgress(taskId: String?, progress: Int) {}

                            override fun onUploadFailed(taskId: String?, errorCode: Int, extCode: String?) {
                                if (!emitter.isDisposed) {
                                    emitter.onError(IllegalStateException("upload failed $errorCode"))
                                }
                            }
                        })
                        .build()
                    OssUploader.upload(fileName, entity)
                }
            }
            .subscribeOn(Schedulers.io())
    }

    companion object {
        private const val TAG = "MediaFileUploader"
        /**
         * handleActivityResult matches results against this code, so the code that starts the pick
         * must use the same value.
         */
        private const val REQUEST_PICK = 1111
    }
}
