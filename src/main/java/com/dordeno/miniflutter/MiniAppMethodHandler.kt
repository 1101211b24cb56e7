/*
 * Answers Flutter method-channel calls by method name with fixed replies. The two template methods
 * return the same hard-coded JSON text, the string keys map to fixed labels and config values, and
 * "execute" reads its argument as a URI whose host picks the reply. handle does the routing and is
 * final, while each reply method is open, so a subclass can change one reply without touching the
 * routing. No state is kept between calls. The only side effect is in handleExecute's
 * getDrawablePath branch, which writes an icon image to external storage and returns its path.
 */
package com.dordeno.miniflutter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import com.dordeno.test.TestMiniApp
import com.velnonex.commtool.CommMethodHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileOutputStream

/**
 * Implements CommMethodHandler's handle. Every handler below takes the raw call.arguments and the
 * Result it must answer.
 */
open class MiniAppMethodHandler : CommMethodHandler {
    /**
     * Passes call.arguments through unchanged: "get" goes to replyTemplateData and "post" goes to
     * replyTemplateList. For "getString" the argument is stringified, so a null argument becomes a
     * null key, which lookupString turns into "".
     */
    final override fun handle(call: MethodCall, result: MethodChannel.Result) {
        // A method name not listed here is answered notImplemented.
        when (call.method) {
            "get" -> replyTemplateData(call.arguments, result)
            "post" -> replyTemplateList(call.arguments, result)
            "goPage" -> replyAgreementAccepted(call.arguments, result)
            "execute" -> handleExecute(call.arguments, result)
            "getString" -> result.success(lookupString(call.arguments?.toString()))
            "getStrings" -> result.success(collectStrings(call.arguments))
            "cancel" -> {
                // cancelRequest runs synchronously before the reply, and the reply is true
                // whatever the argument is.
                cancelRequest(call.arguments);
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Ignores its arguments and replies with a JSON string, not a map: code 0, message "Ok" and a
     * data array holding one template object. The "extend" and "templateExtend" values are JSON
     * that has been encoded as strings, so the receiver must decode them a second time.
     */
    open fun replyTemplateList(arguments: Any?, result: MethodChannel.Result) {
        val json = "{\n" +
                "    \"code\": 0,\n" +
                "    \"data\": [\n" +
                "        {\n" +
                "            \"coverStillUrl\": \"http://media.example/vcm/20190719/15094242/2019071915094242.mp4?x-oss-process=video/snapshot,t_0,f_jpg,w_720,h_1280,m_fast\",\n" +
                "            \"coverUrl\": \"http://media.example/vcm/20190719/15092929/2019071915092929.gif\",\n" +
                "            \"description\": \"\",\n" +
                "            \"extend\": \"{\\\"uploadImageText\\\":\\\"上传1张照片制作\\\",\\\"uploadImageHint\\\":\\\"单人或多人全身照效果更佳\\\",\\\"fixedImgCount\\\":true,\\\"uploadText\\\":\\\"上传1张照片 立即生成\\\"}\",\n" +
                "            \"height\": 0,\n" +
                "            \"id\": 5,\n" +
                "            \"imageNum\": 1,\n" +
                "            \"layoutType\": 1,\n" +
                "            \"makeType\": 0,\n" +
                "            \"maxImageNum\": 1,\n" +
                "            \"needPay\": 0,\n" +
                "            \"openGif\": true,\n" +
                "            \"previewUrl\": \"http://media.example/vcm/20190719/15094242/2019071915094242.mp4\",\n" +
                "            \"price\": 0,\n" +
                "            \"shareImageUrl\": \"\",\n" +
                "            \"shareText\": \"我从画中飞出来了，好神奇啊！\",\n" +
                "            \"templateExtend\": \"{\\\"needPreProcess\\\":true,\\\"videoDuration\\\":\\\"20000\\\",\\\"filterTemplateId\\\":\\\"0x040070000000001B\\\",\\\"targetWidth\\\":\\\"720\\\",\\\"targetHeight\\\":\\\"1280\\\",\\\"openGif\\\":false,\\\"gifStartPosition\\\":\\\"7000\\\",\\\"gifDuration\\\":\\\"10000\\\"}\",\n" +
                "            \"templateGroupId\": 115,\n" +
                "            \"templateId\": \"0x040070000000001B\",\n" +
                "            \"templateProductId\": 1229,\n" +
                "            \"templateUrl\": \"http://media.example/vcm/20190719/15090606/0x040070000000001B.zip\",\n" +
                "            \"textNum\": 0,\n" +
                "            \"title\": \"美人出画\",\n" +
                "            \"type\": 70,\n" +
                "            \"watchAd\": 0,\n" +
                "            \"width\": 0\n" +
                "        }\n" +
                "    ],\n" +
                "    \"message\": \"Ok\"\n" +
                "}"

        result.success(json)
    }

    /**
     * Builds JSON text identical to replyTemplateList's; editing one leaves the other unchanged.
     */
    open fun replyTemplateData(arguments: Any?, result: MethodChannel.Result) {
        val json = "{\n" +
                "    \"code\": 0,\n" +
                "    \"data\": [\n" +
                "        {\n" +
                "            \"coverStillUrl\": \"http://media.example/vcm/20190719/15094242/2019071915094242.mp4?x-oss-process=video/snapshot,t_0,f_jpg,w_720,h_1280,m_fast\",\n" +
                "            \"coverUrl\": \"http://media.example/vcm/20190719/15092929/2019071915092929.gif\",\n" +
                "            \"description\": \"\",\n" +
                "            \"extend\": \"{\\\"uploadImageText\\\":\\\"上传1张照片制作\\\",\\\"uploadImageHint\\\":\\\"单人或多人全身照效果更佳\\\",\\\"fixedImgCount\\\":true,\\\"uploadText\\\":\\\"上传1张照片 立即生成\\\"}\",\n" +
                "            \"height\": 0,\n" +
                "            \"id\": 5,\n" +
                "            \"imageNum\": 1,\n" +
                "            \"layoutType\": 1,\n" +
                "            \"makeType\": 0,\n" +
                "            \"maxImageNum\": 1,\n" +
                "            \"needPay\": 0,\n" +
                "            \"openGif\": true,\n" +
                "            \"previewUrl\": \"http://media.example/vcm/20190719/15094242/2019071915094242.mp4\",\n" +
                "            \"price\": 0,\n" +
                "            \"shareImageUrl\": \"\",\n" +
                "            \"shareText\": \"我从画中飞出来了，好神奇啊！\",\n" +
                "            \"templateExtend\": \"{\\\"needPreProcess\\\":true,\\\"videoDuration\\\":\\\"20000\\\",\\\"filterTemplateId\\\":\\\"0x040070000000001B\\\",\\\"targetWidth\\\":\\\"720\\\",\\\"targetHeight\\\":\\\"1280\\\",\\\"openGif\\\":false,\\\"gifStartPosition\\\":\\\"7000\\\",\\\"gifDuration\\\":\\\"10000\\\"}\",\n" +
                "            \"templateGroupId\": 115,\n" +
                "            \"templateId\": \"0x040070000000001B\",\n" +
                "            \"templateProductId\": 1229,\n" +
                "            \"templateUrl\": \"http://media.example/vcm/20190719/15090606/0x040070000000001B.zip\",\n" +
                "            \"textNum\": 0,\n" +
                "            \"title\": \"美人出画\",\n" +
                "            \"type\": 70,\n" +
                "            \"watchAd\": 0,\n" +
                "            \"width\": 0\n" +
                "        }\n" +
                "    ],\n" +
                "    \"message\": \"Ok\"\n" +
                "}"

        result.success(json)
    }

    /**
     * Replies true for any argument, including null.
     */
    open fun replyAgreementAccepted(arguments: Any?, result: MethodChannel.Result) {
        if (arguments == "userAgreement") {
        }
        result.success(true)
    }


    /**
     * Capability hosts get a Boolean true, while isVip and isLogin get the strings "false" and
     * "true", so the Dart side receives different types. getDrawablePath returns a file path.
     * Every other host, and a failed parse, gets true.
     */
    open fun handleExecute(arguments: Any?, result: MethodChannel.Result) {
        val uri = parseActionUri(arguments?.toString())
        // The when has no else, so hosts that are not listed, and a null uri, fall through to the
        // code below.
        when (uri?.host) {
            "isSupport1080", "isDH1080" -> {
                result.success(true)
                return
            }
            "isVip" -> {
                result.success("false")
                return
            }
            "isLogin" -> {
                result.success("true")
                return
            }
            // no special reply; these are answered with true below
            "toUpdate", "save" -> {
            }
        }


        // For a null argument, toString gives "null", which parses to host "null", so this branch
        // is not taken and the reply is true.
        val uri1 = parseActionUri(arguments.toString())
        if (uri1?.host == "getDrawablePath") {
            // appContext must already be set when this branch runs, or the !! throws.
            val context = TestMiniApp.appContext!!
            val iconName = "ic_launcher"
            // The target is a file named ic_launcher, with no extension, directly in the external
            // storage root. PNG bytes are written to it.
            val iconPath = Environment.getExternalStorageDirectory()?.absolutePath + File.separatorChar + iconName
            val sdCardDir: File = File(iconPath)

            // A non-empty existing file acts as a cache, and its path is returned without decoding
            // the resource again. A changed drawable is therefore not picked up until the file is
            // removed or emptied.
            if (sdCardDir.exists() && sdCardDir.length() > 0) {
                result.success(iconPath)
            } else {
                // Looks up the drawable by name in this app's package. A result of 0 means there
                // is no such resource, and that is reported with the error code "error".
                val identifier: Int = context.resources.getIdentifier(iconName, "drawable", context.packageName);
                if (identifier == 0) {
                    result.error("error", "${iconName} drawable is not find", null)
                    return
                }

                // The file is created only when it is missing. An existing empty file is
                // overwritten by the FileOutputStream below.
                if (!sdCardDir.exists()) {
                    sdCardDir.createNewFile()
                }
                val drawable = BitmapFactory.decodeResource(context.resources, identifier)
                // PNG is lossless, so the quality value of 100 is ignored. use closes the stream
                // even if compress throws.
                FileOutputStream(sdCardDir).use { drawable.compress(Bitmap.CompressFormat.PNG, 100, it) }
                result.success(sdCardDir.absolutePath)
            }
            // Returns so that the trailing true reply is not sent after this one.
            return
        }
        // Reached for toUpdate, save, unlisted hosts and a null uri.
        result.success(true)

    }

    private fun parseActionUri(url: String?): Uri? {
        return try {
            var u = url ?: ""
            if (!u.contains("://")) u = "action://$u"
            return Uri.parse(u)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Only a List argument is read; null or any other type gives an empty map. Each key maps to
     * lookupString's value, so unknown keys map to "" and duplicate keys collapse into one entry.
     */
    open fun collectStrings(arguments: Any?): HashMap<String, String?> {
        val result = HashMap<String, String?>()
        (arguments as? List<String>)?.forEach { s ->
            result.put(s, lookupString(s))
        }
        return result
    }

    /**
     * A fixed table of UI labels and config values. A null or unlisted key returns "", never null,
     * so callers cannot tell a missing key from an empty value.
     */
    open fun lookupString(str: String?): String? {
        return when (str) {
            "save_serve_wechat" -> "保存客服微信"
            "user_agreement" -> "用户协议"
            "video_hd_choice" -> "视频分辨率选择"
            "hd_720" -> "普通导出\n720P"
            "check_and_follow" -> "关注示例特效公众号或加客服微信联系我们"
            "logout" -> "退出"
            "hd_1080" -> "高清导出\n1080P"
            "privacy_policy" -> "隐私政策"
            "app_name" -> "小程序app"
            "updating" -> "检查更新中..."
            "app_version" -> "1.2.2"
            "app_update" -> "版本跟新"
            "already_latest" -> "已是最新版本"
            "U-Token" -> "U_TOKEN_PLACEHOLDER"
            "ip" -> "https://server.example"
            "Uid" -> "UID_PLACEHOLDER"
            "current_user" -> "当前用户"
            "current_user_name" -> "水电费东山风动石佛挡杀佛第三方第三方东山风动石发"
            "vip_only" -> "会员专属"
            "key_request_config" -> "quyingapp_config"
            else -> ""
        }
    }

    /**
     * Empty and open, so a subclass may override it. handle replies true after it returns.
     */
    open fun cancelRequest(arguments:Any?) {

    }
}
