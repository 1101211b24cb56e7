/*
 * Uploads local files to object storage. Each upload first fetches an upload token from ComApi,
 * turns it into an OssUploadToken with an absolute expiry time, and passes a built
 * UploadFileEntity to OssUploader. The listener callbacks from OssUploader are bridged into Rx
 * types. upload() runs a list of paths one after another and yields their URLs.
 * uploadWithProgress() streams DownloadInfo events for one file under a name the caller gives.
 */
package com.dordeno.vivamini.editor.ui

import android.annotation.SuppressLint
import com.dordeno.base.tools.FileNameUtils
import com.dordeno.mobile.component.oss.OssUploader
import com.dordeno.mobile.component.oss.UploadFileEntity
import com.dordeno.mobile.component.oss.listener.UploadListener
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.UploadToken
import com.dordeno.vivamini.editor.api.ComApi
import com.dordeno.jallarix.common.LogUtilsV2
import com.peltebex.plugin.retrofit.AppRetrofit
import com.peltebex.plugin.retrofit.download.DownloadInfo
import com.peltebex.plugin.retrofit.download.DownloadStatus
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.security.MessageDigest
import java.util.Locale

object UploadManager {
    var TAG = "UploadManager"
        private set

    /**
     * Each path becomes a deferred Single, and Single.concat subscribes to them one at a time.
     * URLs therefore arrive in input order, and toList gathers them. A failure in any file fails
     * the whole list, and an empty input gives an empty list.
     */
    @SuppressLint("CheckResult")
    fun upload(filePaths: List<String>): Single<List<String>> {
        val single: MutableList<Single<String>> = ArrayList()
        for (path in filePaths) {
            // If getFileExtension returns null, Kotlin's String?.plus turns it into the text null
            // instead of failing.
            var typeExt = FileNameUtils.getFileExtension(path) + ""
            // The match ignores case, so both JPEG and jpeg become jpg. Any other extension keeps
            // its original case.
            if (typeExt.toLowerCase(Locale.CHINA) == "jpeg") {
                typeExt = "jpg"
            }
            //合法性检测
            if (typeExt.contains("/")) {
                // Returning here drops the Singles already built. None of them has been subscribed
                // yet, so no file from this call has been uploaded.
                return Single.error(Exception("file type error"))
            }
            //文件名
            val fileName = getMD5(path) + "." + typeExt // 文件名
            var configId: Long? = null
            val single1 = getRequest(fileName, configId)
                .flatMap { resp ->
                    val data: UploadToken = resp.data
                        ?: return@flatMap Single.error<String>(UploadException())

                    configId = data.configId

                    // expirySeconds is relative, so it becomes an absolute time in epoch
                    // milliseconds. For example, 3600 becomes now + 3,600,000.
                    realUpload(
                        path, fileName, data.configId, UploadFileEntity.OssUploadToken(
                            data.ossType, data.expirySeconds * 1000 + System.currentTimeMillis(),
                            data.accessKey, data.accessSecret, data.securityToken,
                            data.uploadHost, data.filePath, data.region, data.bucket, data.accessUrl
                        )
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
            single.add(single1)
        }
        return Single.concat(single).toList()
    }

    /**
     * The ComApi service is created as a Single. The token request for the given remote name is
     * made only after that Single emits.
     */
    private fun getRequest(
        name: String,
        configId: Long?
    ): Single<ApiResult<UploadToken>> =
        AppRetrofit.createSingle(ComApi::class.java)
            .flatMap {
                it.getUploadToken(name, null)
            }

    /**
     * The stream emits PROGRESS items, then one COMPLETE item carrying the URL or one FAIL item,
     * and then completes. A failed upload arrives as a FAIL item, not as onError, so subscribers
     * must check the status. The extension check applies to the name, not the path.
     */
    fun uploadWithProgress(path: String, name: String): Observable<DownloadInfo> {
        if (FileNameUtils.getFileExtension(name)?.contains("/") == true) {
            return Observable.error(Exception("file type error"))
        }
        return getRequest(name, null).toObservable().flatMap { ut ->
            Observable.create(ObservableOnSubscribe<DownloadInfo> { emitter ->
                val builder = UploadFileEntity.Builder().setLocalFilePath(path).setRemoteKey(name)
                val uploadToken: UploadToken = ut.data
                val tokenBuilder = builder.setOssUploadToken(
                    UploadFileEntity.OssUploadToken(
                        uploadToken.ossType,
                        uploadToken.expirySeconds * 1000 + System.currentTimeMillis(),
                        uploadToken.accessKey,
                        uploadToken.accessSecret,
                        uploadToken.securityToken,
                        uploadToken.uploadHost,
                        uploadToken.filePath,
                        uploadToken.region,
                        uploadToken.bucket,
                        uploadToken.accessUrl
                    )
                )
                val upload = tokenBuilder.setListener(object :
                    UploadListener {
                    // A single DownloadInfo is reused and changed for every event, so an earlier
                    // emission changes when a later one arrives.
                    val downloadStatus = DownloadInfo()
                    override fun onUploadSuccess(key: String?, url: String?) {
                        LogUtilsV2.e("onUploadSuccess  $key  $url")
                        downloadStatus.name = path
                        downloadStatus.percent = 100
                        downloadStatus.status = DownloadStatus.COMPLETE
                        downloadStatus.url = url
                        emitter.onNext(downloadStatus)
                        emitter.onComplete()
                    }

                    override fun onUploadProgress(key: String?, progress: Int) {
                        downloadStatus.name = path
                        downloadStatus.percent = progress
                        downloadStatus.status = DownloadStatus.PROGRESS
                        emitter.onNext(downloadStatus)
                    }

                    override fun onUploadFailed(key: String?, code: Int, message: String?) {
                        downloadStatus.name = path
                        downloadStatus.status = DownloadStatus.FAIL
                        emitter.onNext(downloadStatus)
                        emitter.onComplete()
                    }
                }).setConfigId(
                    uploadToken.configId
                ).build()

                // The upload starts inside the create lambda. It therefore begins only on
                // subscription, and each subscriber starts its own upload.
                OssUploader.upload(name, upload)
            })
        }
    }

    /**
     * Wraps one OssUploader call as a Single. A success emits the URL, and a failure emits
     * UploadException. Progress callbacks are ignored. The isDisposed checks stop any signal from
     * reaching a consumer that has already disposed.
     */
    internal fun realUpload(
        path: String,
        name: String,
        configId: Long,
        ossUploadToken: UploadFileEntity.OssUploadToken
    ): Single<String> {
        return Single.create { emitter ->
            val uploadToken = object : UploadListener {
                override fun onUploadSuccess(key: String?, url: String?) {
                    LogUtilsV2.e("onUploadSuccess  $key  $url")
                    if (!emitter.isDisposed) {
                        // A null URL is reported as an empty string, so the Single still succeeds.
                        emitter.onSuccess(url ?: "")
                    }
                }

                override fun onUploadProgress(key: String?, progress: Int) {
                }

                override fun onUploadFailed(key: String?, code: Int, message: String?) {
                    if (!emitter.isDisposed) {
                        emitter.onError(UploadException())
                    }
                }
            }
            val uploadInfo = UploadFileEntity.Builder()
                .setLocalFilePath(path)
                .setRemoteKey(name)
                .setOssUploadToken(ossUploadToken)
                .setListener(uploadToken)
                .setConfigId(configId)
                .build()

            OssUploader.upload(name, uploadInfo)
        }
    }

    private fun getMD5(input: String): String {
        // An empty separator makes the hex digits of all bytes run together into one string.
        return toHexString(getMD5Bytes(input), "")
    }

    private fun toHexString(bs: ByteArray, separator: String): String {
        val sb = StringBuilder()
        for (b in bs) {
            // Masking with 0xFF maps the signed byte to 0..255, so the byte -1 prints as ff
            // instead of ffffffff. There is no zero padding, so the byte 0x0a prints as a single
            // character, a.
            sb.append(Integer.toHexString(b.toInt() and 0xFF)).append(separator)
        }
        return sb.toString()
    }

    private fun getMD5Bytes(input: String): ByteArray {
        var m: MessageDigest? = null
        try {
            m = MessageDigest.getInstance("MD5")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val byteArray = input.toByteArray()
        // If no MD5 instance could be obtained, the raw input bytes are returned and then
        // hex-encoded instead of a digest.
        if (m == null) return byteArray
        m.update(byteArray)
        return m.digest()
    }
}
