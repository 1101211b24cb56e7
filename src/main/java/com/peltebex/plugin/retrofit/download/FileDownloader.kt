/*
 * Downloads a URL to a local file with OkHttp and reports START, throttled PROGRESS and a final
 * status to a listener on the Android main thread. downloadToDirectory resolves the target path
 * and builds a fresh client whose network interceptor wraps the response body, so every read
 * reports bytes read and content length. It then enqueues a GET whose callback streams the body
 * into the file. The progress lambda and the finish callback share captured local state
 * (isDownloaded, start, maxPercent, call). observeDownload exposes the same flow as an Observable,
 * and getCachePath supplies the default location under the app cache directory.
 */
package com.peltebex.plugin.retrofit.download

import android.content.Context
import com.dordeno.base.tools.MediaScanUtil
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.mobile.component.utils.AppContext
import com.peltebex.plugin.retrofit.AppRetrofit
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.SocketException
import kotlin.math.max
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

class FileDownloader {
    /**
     * Always invoked through postToMain, so it runs on the main thread; path is the local file
     * path and percent stays in 0..100.
     */
    interface ProgressListener {
        fun progress(url: String,path:String?,percent: Int, status: DownloadStatus)
    }

    companion object {
        /**
         * Each subscription starts a new download and re-emits one mutated DownloadInfo instance.
         * FAIL, CANCEL and DOWNLOADED arrive through onNext, and only COMPLETE terminates the
         * stream.
         */
        fun observeDownload(url: String,subPath:String?,name: String) = object : Observable<DownloadInfo> () {
            override fun subscribeActual(observer: Observer<in DownloadInfo>) {
                val downInfo = DownloadInfo()
                val call = downloadToDirectory(url, subPath,name,object : ProgressListener {
                    override fun progress(url: String,path:String?,percent: Int, status: DownloadStatus) {
                        downInfo.url = url
                        downInfo.name = path
                        downInfo.percent = percent
                        downInfo.status = status
                        observer.onNext(downInfo)
                        if (status == DownloadStatus.COMPLETE) {
                            observer.onComplete()
                        }
                    }
                })
                // Disposing maps directly onto cancelling the OkHttp call, and isDisposed reports
                // the call's cancel state.
                observer.onSubscribe(object : Disposable{
                    override fun isDisposed(): Boolean = call.isCanceled
                    override fun dispose() = call.cancel()
                })
            }
        }

        /**
         * A null subDir makes the file go to getCachePath(name).
         */
        fun download(url: String,name: String, listener: ProgressListener) = downloadToDirectory(url, null,name, listener)

        /**
         * Returns the enqueued Call so callers can cancel the download.
         */
        @JvmStatic
        fun downloadToDirectory(url: String,subDir:String?, name: String, listener: ProgressListener): Call {
            // Removes one trailing separator, so "/sdcard/dl/" plus "a.apk" becomes
            // "/sdcard/dl/a.apk".
            val dir = if (subDir?.endsWith(File.separatorChar) == true)  subDir.substring(0, subDir.length-1) else subDir
            val cachePath = if (dir == null) getCachePath(name) else "$dir${File.separatorChar}$name"
            val file = File(cachePath)
            val parentDir = file.parentFile
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs()
            }
            var maxPercent = 0
            // The existing file's length, or -1 when there is no file, is used to detect an
            // already complete local copy.
            val size = if (file.exists()) file.length() else -1L
            var isDownloaded = false
            var isTryDownloaded = false
            var start = false
            // This is assigned only after enqueue returns. Until then the call?.run block in the
            // progress lambda does nothing.
            var call: Call? = null
            var lastCallTime = System.currentTimeMillis()
            val newCall = enqueue(buildClient({ down: Long, total: Long ->
                if (isDownloaded) {
                    return@buildClient
                }
                // Runs once, on the first read with a known total, and only if a local file
                // existed. For example, a local file of 5000 bytes and a total of 5000 report
                // DOWNLOADED at 100, and every later read is ignored.
                if (!isTryDownloaded && size != -1L && total > 0L) {
                    isTryDownloaded = true
                    if (size == total) {
                        isDownloaded = true
                        postToMain {
                            listener.progress(url, cachePath,100, DownloadStatus.DOWNLOADED)
                        }
                        // Cancelling makes the pending read fail. The finish callback then returns
                        // early because isDownloaded is set.
                        call?.run {
                            cancel()
                            return@buildClient
                        }
                    }
                }
                // START is posted once, on the first read that delivers data, so it precedes any
                // PROGRESS.
                if (!start) {
                    postToMain {
                        listener.progress(url, cachePath,0, DownloadStatus.START)
                    }
                    start = true
                }
                // For down=512 and total=2048 this gives 25. When total is -1 the quotient is
                // negative, so maxPercent stays 0, and it never decreases.
                val newPercent = (1f * down / total * 100).toInt()
                maxPercent = max(maxPercent, newPercent)
                val currTime = System.currentTimeMillis()
                // Posts at most one PROGRESS every 250 ms. The final status comes from the finish
                // callback instead.
                if (currTime -lastCallTime > 250) {
                    postToMain {
                        listener.progress(url, cachePath,maxPercent, DownloadStatus.PROGRESS)
                    }
                    lastCallTime = currTime
                }
            }), url, file, size)  { success: Boolean, e: Exception? ->
                postToMain {
                    // When the request fails, the network check returns false and a local file
                    // existed, the result is reported as DOWNLOADED. This check runs before
                    // isDownloaded is consulted.
                    if (!success && !NetworkUtils.isNetworkAvailableWithToast(false) && size!= -1L) {
                        listener.progress(url, file.absolutePath,100, DownloadStatus.DOWNLOADED)
                    }else {
                        if (isDownloaded) return@postToMain
                        // Because && binds tighter than ||, this matches either a SocketException
                        // "Socket closed" or an IOException "Canceled", which is how a cancelled
                        // call is recognised. It reports CANCEL with the highest percent seen.
                        if (e != null && e is SocketException && "Socket closed" == e.message || e is IOException && "Canceled" == e.message) {
                            listener.progress(url, file.absolutePath,maxPercent, DownloadStatus.CANCEL)
                        } else {
                            // HTTP errors reach this point as IOException("HTTP 404") and similar,
                            // and are reported as FAIL at 0.
                            listener.progress(url, file.absolutePath,if (!success) 0 else 100, if (success) DownloadStatus.COMPLETE else DownloadStatus.FAIL)
                        }
                    }
                }
            }
            call = newCall
            return newCall
        }

        /**
         * Every listener call goes through here, so callbacks run on the main thread whichever
         * OkHttp thread produced them.
         */
        private fun postToMain(action: () -> Unit) {
            AndroidSchedulers.mainThread().scheduleDirect {
                action()
            }
        }

        /**
         * downloaded is the existing file size, or -1 when no file existed.
         */
        private fun enqueue(client: OkHttpClient, url: String, file: File, downloaded: Long, onFinish: (isSuccess: Boolean, e: Exception?) -> Unit): Call {
            val call = client.newCall(Request.Builder().get().url(url).build())
            call.enqueue(object: Callback {
                override fun onResponse(call: Call, response: Response) {
                    val responseBody = response.body()
                    // A non-2xx response closes the response and finishes with an IOException
                    // carrying the code, for example "HTTP 404".
                    if (!response.isSuccessful) {
                        response.close()
                        onFinish.invoke(false, IOException("HTTP " + response.code()))
                        return
                    }
                    // the local file already has the full size, nothing to download
                    if (responseBody != null && downloaded != -1L && downloaded == responseBody.contentLength()) {
                        response.close()
                        onFinish.invoke(true, null)
                        call.cancel()
                        return
                    }
                    var inputStream: InputStream? = null
                    var outputStream: FileOutputStream? = null
                    try {
                        inputStream = response.body()!!.byteStream()
                        // FileOutputStream(file) truncates the file, and the request sends no
                        // Range header, so a partial file is rewritten from byte 0.
                        outputStream = FileOutputStream(file)
                        // Each read goes through the wrapped source, so every chunk of up to 1024
                        // bytes can trigger the progress lambda.
                        val buff = ByteArray(1024)
                        var length: Int

                        while (true) {
                            length = inputStream.read(buff)
                            if (length == -1) break
                            outputStream.write(buff, 0, length)
                        }
                        // Success is reported before the streams are closed in finally.
                        onFinish.invoke(true, null)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        onFinish.invoke(false, e)
                    } finally {
                        inputStream?.close()
                        outputStream?.close()
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Covers connection errors and cancellation that happen before a response
                    // arrives.
                    onFinish.invoke(false, e)
                }
            })
            return call
        }

        /**
         * Builds a new client per download from the AppRetrofit.newClientBuilder builder. Using a
         * network interceptor means the listener sees reads of the body as it comes off the
         * network.
         */
        private fun buildClient(onProgress: (downloaded: Long, total: Long) -> Unit): OkHttpClient = AppRetrofit
                .newClientBuilder()
                .addNetworkInterceptor(object : Interceptor{
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val response = chain.proceed(chain.request())
                        val body = response.body()!!
                        return response.newBuilder()
                                .body(object : ResponseBody() {
                                    override fun contentLength(): Long {
                                        return body.contentLength()
                                    }

                                    override fun contentType(): MediaType? {
                                        return body.contentType()
                                    }

                                    // The wrapped source is cached so that repeated source() calls
                                    // share one totalBytesRead counter instead of restarting at 0.
                                    private var bufferedSource: BufferedSource? = null
                                    override fun source(): BufferedSource {
                                        if (bufferedSource == null) {
                                            bufferedSource = object : ForwardingSource(body.source()) {
                                                private var totalBytesRead = 0L
                                                @Throws(IOException::class)
                                                override fun read(sink: Buffer, byteCount: Long): Long {
                                                    val byteSize = super.read(sink, byteCount)
                                                    // At end of stream byteSize is -1. It is still added
                                                    // to the total but is not reported, because of the >
                                                    // 0 check.
                                                    totalBytesRead += byteSize
                                                    if (byteSize > 0) {
                                                        // contentLength() may be -1 when the server sends no
                                                        // length, which is why the percent calculation can
                                                        // go negative.
                                                        onProgress.invoke(totalBytesRead, contentLength())
                                                    }
                                                    return byteSize
                                                }
                                            }.buffer()
                                        }
                                        return bufferedSource!!
                                    }
                                })
                                .build()
                    }

                })
                .build()

        /**
         * 获取缓存目录下的文件路径
         *
         * @param name 文件名
         * @return 文件路径
         */
        fun getCachePath(name: String): String {
            // Prefers external cache storage and falls back to internal cache when external
            // storage is unavailable.
            var cacheDir: File? = AppContext.getApplication().externalCacheDir
            if (cacheDir == null) {
                cacheDir = AppContext.getApplication().cacheDir
            }
            // Files land in a "caches" subfolder, for example ".../cache/caches/a.apk". The folder
            // is created on demand.
            val newPath = cacheDir!!.absolutePath + File.separatorChar + "caches"
            val file = File(newPath)
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath + File.separatorChar + name
        }

        /**
         * The context is unused; this only asks MediaScanUtil to scan the path.
         */
        fun showToast(context: Context?, filePath: String?) {
            MediaScanUtil.scanFile(filePath)
        }

        /**
         * Behaves the same as showToast: the context is ignored and the path is scanned.
         */
        fun showMessage(context: Context?, filePath: String?) {
            MediaScanUtil.scanFile(filePath)
        }
    }
}
