/*
 * Wraps two backend requests as RxJava Singles. Each public method takes the VideoApi instance
 * emitted by async4Api and flatMaps it into a Function object that builds a JSON body and calls
 * the endpoint. makeVideo sends one asset per image, with the MD5 of the matching local file, plus
 * session, template and pro-user flags. getVideoInfo sends a video URL, duration and template id
 * to publishVideo.
 */
package com.dordeno.vivamini.editor.api

import android.text.TextUtils
import com.dordeno.vivamini.editor.utils.FileUtils
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.model.ExportProject
import com.dordeno.vivamini.router.iap.IapRouter
import com.peltebex.plugin.retrofit.AppRetrofit
import com.peltebex.plugin.retrofit.async4Api
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class VideoEditApi {
    companion object VideoEditCompanion {
        fun makeVideo(
            imgs: List<String>,
            paths: List<String>,
            templateProductId: Long = 0,
            title: String?,
            sessionId: String?,
            modelUrl: String?
        ): Single<ApiResult<String>> {
            // The request is built and sent only once the API instance is emitted, so nothing runs
            // until the returned Single is subscribed.
            return VideoApi::class.async4Api
                .flatMap(MakeVideoFunc(imgs, paths, modelUrl, sessionId, templateProductId, title))
        }

        class MakeVideoFunc(
            private val imgs: List<String>,
            private val paths: List<String>,
            private val modelUrl: String?,
            private val sessionId: String?,
            private val templateProductId: Long,
            private val title: String?
        ) : Function<VideoApi, SingleSource<ApiResult<String>>> {
            override fun apply(t: VideoApi): SingleSource<ApiResult<String>> =
                requestMakeVideo(t)

            /**
             * Also sets disablePretreatment to true whenever sessionId is non-empty, and sends an
             * empty string for a null modelUrl or sessionId.
             */
            fun requestMakeVideo(t: VideoApi): SingleSource<ApiResult<String>> {
                // imgs and paths are paired by index, so a size mismatch such as 3 names and 2
                // paths fails the Single without contacting the server.
                if (imgs.size != paths.size) return Single.error(Exception("upload error"))
                // Request body is built from alternating keys and values
                return t.makeVideo(
                    AppRetrofit.buildJsonBody(
                        "modelUrl", (modelUrl ?: ""),
                        "sessionId", (sessionId ?: ""),
                        "vipUser", IapRouter.isPro(),
                        "templateProductId", templateProductId,
                        "disablePretreatment", !TextUtils.isEmpty(sessionId),
                        "assets", JSONArray().apply {
                            // One asset object per index; with title "Trip" the first asset gets
                            // title ["Trip"] and later assets get none, and a null or empty title
                            // adds nothing.
                            for (i in paths.indices) {
                                put(JSONObject().apply {
                                    put("filename", imgs[i])
                                    // The hash is computed inside apply, so every subscription
                                    // reads each local file again before the request is sent.
                                    put("fileMD5", FileUtils.computeMd5(File(paths[i])))
                                    if (i == 0 && !title.isNullOrEmpty()) {
                                        put("title", JSONArray().apply {
                                            put(title)
                                        })
                                    }
                                })
                            }
                        }
                    )
                )
            }
        }

        fun getVideoInfo(
            videoUrl: String,
            videoDuration: Long,
            templateProductId: Long
        ): Single<ApiResult<ExportProject>> {
            return VideoApi::class.async4Api
                .flatMap(
                    VideoInfoFunc(
                        videoUrl,
                        videoDuration,
                        templateProductId
                    )
                )
        }

        /**
         * Holds the request values so the body is built only when the API instance arrives.
         */
        class VideoInfoFunc(
            private val videoUrl: String,
            private val videoDuration: Long,
            private val templateProductId: Long
        ) : Function<VideoApi, Single<ApiResult<ExportProject>>> {
            override fun apply(t: VideoApi): Single<ApiResult<ExportProject>> =
                requestVideoInfo(t)

            fun requestVideoInfo(t: VideoApi): Single<ApiResult<ExportProject>> {
                return t.publishVideo(
                    AppRetrofit.buildJsonBody(
                        "videoUrl", videoUrl,
                        "videoDuration", videoDuration,
                        "templateProductId", templateProductId
                    )
                )
            }
        }
    }
}
