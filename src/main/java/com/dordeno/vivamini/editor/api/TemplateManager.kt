/*
 * Builds the JSON requests for template video generation and publishing and sends them through
 * ComApi. makeVideo obtains the service and checks that each uploaded file name has a matching
 * local path. It then turns the title text into per-image title lists and posts the whole set.
 * uploadVideo posts the finished video's URL, duration, template id and notPay flag. Both return
 * the server's ApiResult through a Single built by flat-mapping the service.
 */
package com.dordeno.vivamini.editor.api

import android.text.TextUtils
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.mobile.component.oss.util.FileValidator
import com.dordeno.vivamini.router.iap.IapServiceHolder
import com.peltebex.plugin.retrofit.AppRetrofit
import com.peltebex.plugin.retrofit.async4Api
import io.reactivex.Single
import org.json.JSONArray
import org.json.JSONObject

class TemplateManager {
    companion object {
        fun makeVideo(
            imgs: List<String?>,
            paths: List<String?>,
            templateProductId: Long,
            title: String?,
            sessionId: String?,
            disablePretreatment: Boolean?,
            modelUrl: String?,
            notPay: Boolean
        ): Single<ApiResult<String>> {
            return ComApi::class.async4Api
                .flatMap { t ->
                    if (imgs.size != paths.size) {
                        return@flatMap Single.error<ApiResult<String>>(java.lang.Exception("upload error"));
                    }

                    // title encodes one bracketed, quoted list per image, for example
                    // ["a","b"],["c"]; splitting on ], yields ["a","b" and ["c"].
                    val splitTemp = title?.split("],")

                    // A notPay request is always marked as a VIP user; otherwise the VIP state
                    // comes from IapServiceHolder. disablePretreatment is sent only as an explicit
                    // true, and null or false becomes JSON null.
                    t.makeVideo(
                        AppRetrofit.buildJsonBody(
                            "modelUrl",
                            modelUrl ?: "",
                            "sessionId",
                            sessionId ?: "",
                            "vipUser",
                            if (notPay) true else IapServiceHolder.isVip(),
                            "notPay",
                            notPay,
                            "templateProductId",
                            templateProductId,
                            "disablePretreatment",
                            if (disablePretreatment == true) true else JSONObject.NULL,
                            "assets", getPictureAssetsJSONArray(
                                imgs, paths,
                                splitTemp
                            )!!
                        )!!
                    )
                }
        }

        private fun getPictureAssetsJSONArray(
            imgs: List<String?>,
            paths: List<String?>,
            splitTemp: List<String>?
        ): JSONArray? {
            // Produces one object per image holding the local file's hash, the uploaded file name
            // and a title array, in the same order as imgs.
            val assets = JSONArray()
            for (index in imgs.indices) {
                val item = JSONObject()
                item.put(
                    "fileMD5",
                    FileValidator.getFileHash(paths[index])
                )
                item.put("filename", imgs[index])
                val array = JSONArray()
                splitTemp?.let {
                    // An image with no matching segment splits an empty string instead, which
                    // yields one empty token that the emptiness check skips, leaving an empty
                    // title array.
                    val temp = if (index in 0..it.lastIndex) {
                        // Tracing the example, ["a","b" loses its bracket, and splitting on ","
                        // leaves "a and b", which the quote stripping below turns into a and b.
                        // ["c"] becomes "c" with nothing to split, and is stored as c.
                        splitTemp[index].replace("[", "").replace("]", "").split("\",\"")
                    } else {
                        "".split("\",\"")
                    }
                    for (t in temp) {
                        if (TextUtils.isEmpty(t).not()) {
                            array.put(t.replace("\"", ""))
                        }
                    }
                }

                // A null title leaves splitTemp null, so each asset still gets a title key holding
                // an empty array.
                item.put("title", array)
                assets.put(item)
            }
            return assets
        }

        fun uploadVideo(
            videoUrl: String,
            videoDuration: Long,
            templateProductId: Long,
            notPay: Boolean
        ): Single<ApiResult<ProjectMine>> {
            return ComApi::class.async4Api
                .flatMap { t ->
                    t.uploadVideo(
                        AppRetrofit.buildJsonBody(
                            "notPay",
                            notPay,
                            "videoUrl",
                            videoUrl,
                            "videoDuration",
                            videoDuration,
                            "templateProductId",
                            templateProductId
                        )!!
                    )
                }
        }
    }
}
