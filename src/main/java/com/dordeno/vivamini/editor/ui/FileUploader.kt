/*
 * Uploads local files to object storage by requesting an upload token from the API for each file
 * and passing the file to OssUploader, with the uploader's listener callbacks bridged into RxJava.
 * uploadFiles builds one Single per path and runs them one after another, collecting the resulting
 * URLs. uploadObservable uploads one file and reports its progress, failure and completion as a
 * stream of DownloadInfo items. Both paths get their token through getRequest and turn its fields
 * into an OssUploadToken whose expiry is an absolute time in milliseconds.
 */
package com.dordeno.vivamini.editor.ui

import android.annotation.SuppressLint
import com.dordeno.base.tools.UrlUtil
import com.dordeno.mobile.component.oss.OssUploader
import com.dordeno.mobile.component.oss.UploadFileEntity
import com.dordeno.mobile.component.oss.listener.UploadListener
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.model.UploadToken
import com.dordeno.vivamini.editor.api.VideoApi
import com.peltebex.plugin.retrofit.AppRetrofit
import com.peltebex.plugin.retrofit.download.DownloadInfo
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.dordeno.jallarix.common.LogUtilsV2
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object FileUploader {

    /**
     * If any path's extension contains "/", the whole call returns an error before any token is
     * requested. An empty list yields an empty URL list. The first failing file ends the chain
     * with its error, and later files are not uploaded.
     */
    @SuppressLint("CheckResult")
    fun uploadFiles(filePaths: ArrayList<String>): Single<List<String>> {
        val singles = ArrayList<Single<String>>()
        filePaths.forEach {
            // Only "jpeg" is rewritten, and the match ignores case. For example, "a.JPEG" becomes
            // "jpg", while "a.PNG" keeps "PNG".
            var ext = UrlUtil.getExtension(it) + ""
            if (ext.toLowerCase(Locale.CHINA) == "jpeg") {
                ext = "jpg"
            }
            if (ext.contains("/")) {
                return Single.error(Exception("file type error"))
            }
            // The remote name is the MD5 hex of the local path string, not of the file's contents,
            // so the same path always maps to the same remote name.
            val fileName = "${md5Hex(it)}.${ext}"
            var configId: Long? = null
            // The token request for each file is subscribed on the Android main thread.
            singles.add(getRequest(fileName, configId)
                    .flatMap { data ->
                        val ossToken = data.data ?: return@flatMap Single.error<String>(UploadException())
                        configId = ossToken.configId
                        // The expiry is the current time plus the token lifetime. For example, an
                        // expirySeconds of 3600 gives now + 3,600,000 ms.
                        return@flatMap createUploadSingle(it, fileName, ossToken.configId, UploadFileEntity.OssUploadToken(ossToken.ossType,
                                System.currentTimeMillis() + (ossToken.expirySeconds * 1000),
                                ossToken.accessKey,
                                ossToken.accessSecret,
                                ossToken.securityToken,
                                ossToken.uploadHost,
                                ossToken.filePath,
                                ossToken.region,
                                ossToken.bucket,
                                ossToken.accessUrl))
                    }
                    .subscribeOn(AndroidSchedulers.mainThread()))
        }
        // concat subscribes each Single only after the previous one succeeds. Uploads therefore
        // run one at a time, and the URLs come back in the order of filePaths.
        return Single.concat(singles)
                .toList()
    }

    /**
     * The ApiResult is passed on without checking its data, so each caller decides what to do when
     * the token is missing.
     */
    private fun getRequest(name: String, defaultConfigId: Long?): Single<ApiResult<UploadToken>> {
        return AppRetrofit.async4Api(VideoApi::class.java).flatMap { api -> api.getUploadToken(name, null) }
    }

    /**
     * Each subscription starts a new upload. The Single finishes only when OssUploadCallback
     * receives a success or failure callback.
     */
    private class OssUploadSingle(
        val localFilePath: String,
        val remoteKey: String,
        val ossUploadToken: UploadFileEntity.OssUploadToken,
        val configId: Long
    ) : SingleOnSubscribe<String> {
        override fun subscribe(emitter: SingleEmitter<String>) {
            val uploadingFile = UploadFileEntity.Builder()
                .setLocalFilePath(localFilePath)
                .setRemoteKey(remoteKey)
                .setOssUploadToken(ossUploadToken)
                .setListener(OssUploadCallback(emitter)).setConfigId(configId).build()
            OssUploader.upload(remoteKey, uploadingFile)
        }
    }

    /**
     * Events are delivered only while the subscriber has not disposed, so a callback that arrives
     * after cancellation is dropped. Progress is ignored. Error codes are discarded, and every
     * failure becomes an UploadException.
     */
    private class OssUploadCallback(private val emitter: SingleEmitter<String>) : UploadListener {
        override fun onUploadFailed(taskId: String?, errorCode: Int, extCode: String?) {
            if (!emitter.isDisposed) {
                emitter.onError(UploadException())
            }
        }

        override fun onUploadProgress(taskId: String?, progress: Int) {
        }

        override fun onUploadSuccess(taskId: String?, url: String) {
            LogUtilsV2.e("onUploadSuccess  $taskId  $url")
            if (!emitter.isDisposed) {
                emitter.onSuccess(url)
            }
        }

    }


    /**
     * Nothing is uploaded until the returned Single is subscribed.
     */
    private fun createUploadSingle(path: String, fileName: String, configId: Long, ossUploadToken: UploadFileEntity.OssUploadToken): Single<String> {
        return Single.create(OssUploadSingle(path, fileName, ossUploadToken, configId))
    }

    /**
     * Unlike uploadFiles, this uses name unchanged as the remote key. It does not rewrite the
     * extension or hash the name.
     */
    fun uploadObservable(path: String, name: String): Observable<DownloadInfo> {
        val ext = UrlUtil.getExtension(name)
        if (ext.toString().contains("/")) {
            return Observable.error(Exception("file type error"))
        }
        return getRequest(name, null)
                .toObservable()
                .flatMap { ut ->
                    return@flatMap Observable.create<DownloadInfo> { emitter ->
                        val ossToken = ut.data
                        val uploadingFile = UploadFileEntity.Builder()
                            .setLocalFilePath(path)
                            .setRemoteKey(name)
                            .setOssUploadToken(UploadFileEntity.OssUploadToken(ossToken.ossType,
                                    System.currentTimeMillis() + (ossToken.expirySeconds * 1000),
                                    ossToken.accessKey,
                                    ossToken.accessSecret,
                                    ossToken.securityToken,
                                    ossToken.uploadHost,
                                    ossToken.filePath,
                                    ossToken.region,
                                    ossToken.bucket,
                                    ossToken.accessUrl))
                            .setListener(object : UploadListener {
                                // One DownloadInfo instance is mutated and re-emitted for every
                                // event. A subscriber that holds an earlier item will therefore
                                // see it change later.
                                private val uploadInfo = DownloadInfo()
                                // Failure is sent as a FAIL item, not as an error, and then the
                                // stream completes.
                                override fun onUploadFailed(taskId: String?, errorCode: Int, extCode: String?) {
                                    uploadInfo.name = path
                                    uploadInfo.status = DownloadStatus.FAIL
                                    emitter.onNext(uploadInfo)
                                    emitter.onComplete()
                                }

                                // The uploader's progress value is forwarded as is, and the stream
                                // stays open.
                                override fun onUploadProgress(taskId: String?, progress: Int) {
                                    uploadInfo.name = path
                                    uploadInfo.percent = progress
                                    uploadInfo.status = DownloadStatus.PROGRESS
                                    emitter.onNext(uploadInfo)
                                }

                                // The terminal COMPLETE item carries the uploaded URL, and the
                                // stream completes immediately after it.
                                override fun onUploadSuccess(taskId: String?, url: String) {
                                    LogUtilsV2.e("onUploadSuccess  $taskId  $url")
                                    uploadInfo.name = path
                                    uploadInfo.status = DownloadStatus.COMPLETE
                                    uploadInfo.url = url
                                    emitter.onNext(uploadInfo)
                                    emitter.onComplete()
                                }

                            })
                            .setConfigId(ossToken.configId)
                            .build()
                        OssUploader.upload(name, uploadingFile)
                    }
                }
    }

    /**
     * This produces the lowercase hex text of the MD5 digest.
     */
    private fun md5Hex(string: String): String {
        val bytes = md5Digest(string)
        return toHex(bytes, "")
    }

    /**
     * sep is appended after every byte, including the last one. Masking with 0xFF keeps negative
     * bytes in the range 0..255, so a byte of -1 becomes "ff" rather than a negative value.
     */
    private fun toHex(bs: ByteArray, sep: String): String {
        val hexString = StringBuilder()
        for (b in bs) {
            hexString.append(Integer.toHexString(0xFF and b.toInt()))
            hexString.append(sep)
        }
        return hexString.toString()
    }

    /**
     * If MD5 is unavailable, this returns the UTF-8 bytes of the text instead, so md5Hex then
     * hex-encodes the text itself.
     */
    private fun md5Digest(text: String): ByteArray {
        try {
            val mdDigest = MessageDigest.getInstance("MD5") ?: return text.toByteArray()
            mdDigest.update(text.toByteArray())
            return mdDigest.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return text.toByteArray()
    }


}
