/*
 * Creates a composed image on the server from local photos and reports the outcome through the
 * listener callback. makeImg runs one Rx chain: on an io thread it rotates and, where needed,
 * compresses the photos, then uploads them. It sends a make request that pairs each uploaded
 * filename with its file hash, then polls the job by id and delivers results on the main thread.
 * getProgressRemote does the polling, wrapping the upstream observer so a final status stops the
 * interval and turns failure statuses into typed exceptions. The caller's paths list is changed in
 * place, so later steps read the compressed paths.
 */
package com.dordeno.vivamini.editor.ui

import android.annotation.SuppressLint
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver
import com.dordeno.base.tools.ImageRotateHelper
import com.dordeno.base.tools.NameTools
import com.dordeno.base.tools.errors.MessageException
import com.dordeno.base.tools.errors.SessionPathException
import com.dordeno.base.tools.untilDestroy
import com.dordeno.mobile.component.oss.util.FileValidator
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.ImageInfo
import com.dordeno.vivamini.bean.TemplateInfo
import com.dordeno.vivamini.editor.api.ComApi
import com.dordeno.vivamini.router.iap.IapServiceHolder
import com.peltebex.plugin.retrofit.AppRetrofit
import com.dordeno.jallarix.sdk.utils.FileUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

class MakeImagePresenter(
    val context: AppCompatActivity,
    private var listener: ((ImageInfo?, String?, ExportPresenter.ExportStatus, Throwable?) -> Unit)?
) : LifecycleObserver {

    /**
     * 合成照片
     */
    @SuppressLint("CheckResult")
    fun makeImg(template: TemplateInfo, paths: ArrayList<String>, disablePretreatment: Boolean?, sessionId: String?) {
        val makeImgRemote =
            Single.just(paths)
                .subscribeOn(Schedulers.io())
                .map {
                    // Entries are replaced inside the caller's list rather than a copy, so upload
                    // and hashing later in the chain read the compressed file where one was made.
                    paths.forEachIndexed { index, path ->
                        val degree = ImageRotateHelper.readDegree(path)
                        if (degree != 0) {
                            ImageRotateHelper.rotate(path, ImageRotateHelper.getTempPath(context, path), degree)
                        }
                        // compress large images for layout type "1"
                        if (File(path).length() > 20000000 && template.layoutType == "1") {
                            val compressPath = FileUtil.compressFile(
                                path,
                                context.filesDir.path + "/compressImg/" + NameTools.uniqueSuffix() + ".jpg",
                                false
                            )
                            Log.e("compressFile", "filelength" + File(compressPath).length())
                            paths[index] = compressPath
                        }
                    }
                }
                .flatMap {
                    // The filenames this emits are read by index against paths below, so the list
                    // must keep the same order and be at least as long as paths.
                    UploadManager.upload(paths)
                }
                .flatMap { filenames ->
                    AppRetrofit.createSingle(ComApi::class.java)
                        .flatMap { api ->
                            api.makeImage(
                                AppRetrofit.buildJsonBody(
                                    "vipUser", IapServiceHolder.isVip(),
                                    "sessionId", sessionId ?: "",
                                    "disablePretreatment", disablePretreatment ?: false,
                                    "templateProductId", template.templateProductId,
                                    "assets", JSONArray().apply {
                                        // Each asset entry pairs the hash of the local file at
                                        // this index with the uploaded name at the same index.
                                        for (index in paths.indices) {
                                            put(JSONObject().apply {
                                                put("fileMD5", FileValidator.getFileHash(paths[index]))
                                                put("filename", filenames[index])
                                            })
                                        }
                                    }
                                )!!
                            )
                        }
                }
                .toObservable()
                .flatMap { baseEntity ->
                    if (baseEntity.code != 0) {
                        // A nonzero code ends the chain before polling starts, and the error
                        // callback reports FAIL with this exception.
                        return@flatMap Observable.error<ApiResult<ImageInfo>>(MakeVideoException())
                    }
                    val id = baseEntity.data.id
                    // The paths are passed on only so a session error can carry them in
                    // SessionPathException.
                    getProgressRemote(id, paths)
                }
                .observeOn(AndroidSchedulers.mainThread())
        makeImgRemote.untilDestroy(context)
            .subscribe({ baseEntity ->
                if (baseEntity.data == null) {
                    // No data reports FAIL with no throwable; the polling transformer also stops
                    // on null data.
                    listener?.invoke(
                        baseEntity.data,
                        null,
                        ExportPresenter.ExportStatus.FAIL,
                        null
                    )
                    return@subscribe
                }
                val data = baseEntity.data
                // Status 4 always counts as done, and status 2 counts only when checkStatus is not
                // 2. Status 0 ticks fall through with no callback, and status 2 with checkStatus 2
                // is left for the error that getProgressRemote sends right after it.
                val complete = (data?.status == 2 && data.checkStatus != 2) || (data?.status == 4)
                if (complete) {
                    listener?.invoke(
                        baseEntity.data,
                        baseEntity.data?.targetImage,
                        ExportPresenter.ExportStatus.COMPLETE,
                        null
                    )
                }
            }, { throwable ->
                throwable.printStackTrace()
                // Every error path ends here, including upload, request, bad code, timeout-free
                // polling failures and the typed exceptions thrown by the poller.
                listener?.invoke(null, null, ExportPresenter.ExportStatus.FAIL, throwable)
            })
    }

    private fun getProgressRemote(imgId: Int, list: ArrayList<String>): Observable<ApiResult<ImageInfo>> {
        // The first request goes out after 1.5 seconds, not at once. flatMap does not wait for an
        // earlier request, so a slow response can overlap the next tick.
        return Observable.interval(1500L, TimeUnit.MILLISECONDS)
            .flatMap {
                Log.e("getProgressRemote", it.toString())
                AppRetrofit.createSingle(ComApi::class.java).flatMap { api ->
                    api.getImage(imgId)
                }.toObservable()
            }
            .compose { upstream ->
                ObservableSource<ApiResult<ImageInfo>> { observer ->
                    upstream.subscribe(object : Observer<ApiResult<ImageInfo>> {
                        // The upstream subscription is kept so onNext can stop the interval as
                        // soon as a final status arrives.
                        private var disposable: Disposable? = null

                        override fun onNext(value: ApiResult<ImageInfo>) {
                            // Every response is forwarded before it is classified, so the
                            // subscriber also sees the final one.
                            observer.onNext(value)
                            if (value.data?.status == 2 || value.data?.status == 4) {
                                value.data?.let {
                                    if (it.checkStatus == 2) {
                                        observer.onError(MakeVideoException())
                                    }
                                }
                                // Disposing stops further ticks; no onComplete is sent downstream
                                // on this path.
                                disposable?.dispose()
                            } else if (value.data?.status == -3) {
                                // Status -3 maps to its own exception type so callers can tell it
                                // apart from a general failure.
                                observer.onError(MakeVideoExamineFailException())
                                disposable?.dispose()
                            } else if (value.data?.status == -1) {
                                value.data?.let {
                                    // For status -1, code 5100 yields SessionPathException with
                                    // the job id, message and paths, and 5200 yields
                                    // MessageException with the message or an empty string. Any
                                    // other code yields MakeVideoException.
                                    if (it.code == 5100) {
                                        observer.onError(SessionPathException(imgId.toString(), it.message, list))
                                    } else if (it.code == 5200) {
                                        observer.onError(MessageException(it.message ?: ""))
                                    } else {
                                        observer.onError(MakeVideoException())
                                    }
                                }
                                disposable?.dispose()
                            } else if (value.data == null) {
                                // The subscriber has already reported FAIL for a response with no
                                // data, so polling just stops here.
                                disposable?.dispose()
                            } else if (value.data?.status == 0) {
                                // still processing, keep polling
                            } else {
                                // Any status not handled above, such as 1 or 3, is treated as
                                // failure.
                                observer.onError(MakeVideoException())
                                disposable?.dispose()
                            }
                        }

                        override fun onComplete() {
                            observer.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            observer.onError(e)
                        }

                        override fun onSubscribe(d: Disposable) {
                            // The same disposable goes downstream, so disposing the outer
                            // subscription also stops the interval.
                            disposable = d
                            observer.onSubscribe(d)
                        }
                    })
                }
            }
    }
}
