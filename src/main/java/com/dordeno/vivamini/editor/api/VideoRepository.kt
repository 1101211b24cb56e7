/*
 * Builds request bodies for two server calls and returns them as RxJava Singles. Each public
 * function gets the ComApi service from async4Api and flatMaps it into a mapper. The mapper
 * assembles parameters with AppRetrofit.params and calls one endpoint. The mappers keep only their
 * constructor values.
 */
package com.dordeno.vivamini.editor.api

import com.dordeno.vivamini.editor.util.FileMd5Util
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.model.Project
import com.dordeno.vivamini.router.iap.IapRouter
import com.peltebex.plugin.retrofit.AppRetrofit
import com.peltebex.plugin.retrofit.async4Api
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class VideoRepository {
    companion object {
        /**
         * imgs and paths are parallel lists: imgs[i] is the file name sent to the server, and
         * paths[i] is the local file whose MD5 goes with it.
         */
        class MakeVideoMapper(private val imgs: List<String>, private val paths: List<String>,
                              private val templateProductId: Long,
                              private val disablePretreatment: Boolean?,
                              private val title: String?)
            : Function<ComApi, SingleSource<ApiResult<String>>> {

            override fun apply(t: ComApi): SingleSource<ApiResult<String>> {
                // Every uploaded file name needs a matching local path for its MD5
                if (imgs.size != paths.size) {
                    // A size mismatch returns an error Single without calling the endpoint, so the
                    // subscriber sees it through onError.
                    return Single.error(Exception("upload error"))
                }
                val json = AppRetrofit.params(
                    "vipUser", IapRouter.isVipUser(),
                    "templateProductId", templateProductId,
                    "disablePretreatment", disablePretreatment ?: false,
                    "assets", run {
                        val assets = JSONArray()
                        // Empty lists give an empty assets array.
                        for (i in paths.indices) {
                            val asset = JSONObject().run {
                                put("filename", imgs[i])
                                // The file is hashed when the service Single emits and apply runs,
                                // not when makeVideo is called.
                                put("fileMD5", FileMd5Util.md5Of(File(paths[i])))
                                // Only the first asset carries the title, wrapped in a one-element
                                // array: with two files and title "A", the first asset gets ["A"]
                                // and the second gets none.
                                if (i == 0 && !title.isNullOrEmpty()) {
                                    put("title", JSONArray().apply { put(title) })
                                }
                                this
                            }
                            assets.put(asset)
                        }
                        assets
                    }
                )
                return t.makeVideo(json)
            }
        }

        fun makeVideo(imgs: List<String>, paths: List<String>,
                      templateProductId: Long,
                      title: String?, disablePretreatment: Boolean?)
            : Single<ApiResult<String>> {
            // title and disablePretreatment are listed in the opposite order in the mapper's
            // constructor, so the arguments are swapped here.
            return ComApi::class.async4Api.flatMap(MakeVideoMapper(imgs, paths, templateProductId, disablePretreatment, title))
        }

        class VideoInfoMapper(private val videoUrl: String, private val videoDuration: Long, private val templateProductId: Long)
            : Function<ComApi, Single<ApiResult<Project>>> {

            override fun apply(t: ComApi): Single<ApiResult<Project>> {
                val json = AppRetrofit.params(
                    "videoUrl", videoUrl,
                    "videoDuration", videoDuration,
                    "templateProductId", templateProductId
                )
                return t.getVideoInfo(json)
            }

        }

        fun queryVideoInfo(videoUrl: String, videoDuration: Long, templateProductId: Long): Single<ApiResult<Project>> {
            // Runs lazily, like makeVideo: nothing is sent until the returned Single is
            // subscribed.
            return ComApi::class.async4Api.flatMap(VideoInfoMapper(videoUrl, videoDuration, templateProductId))
        }
    }
}
