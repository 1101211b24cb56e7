/*
 * Answers a Flutter mini app's platform-channel calls on Android. Each call either returns a
 * localized string, an environment value or user info, runs a native action, or proxies an HTTP
 * request through OkHttp. Action strings are parsed into a URI, and the host picks the action.
 * Running requests are kept in the shared calls map, keyed by the caller's TAG, until their OkHttp
 * callback removes them or cancelRequest cancels them. Results from background threads are posted
 * back to the Android main thread before the channel is answered.
 */
package com.dordeno.vivamini.flutter

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.base.tools.AppContext
import com.dordeno.base.tools.AppVersionUtil
import com.dordeno.base.tools.MessageDialog
import com.dordeno.base.tools.PermissionHelper
import com.dordeno.base.tools.ToastUtil
import com.dordeno.base.tools.UrlUtil
import com.dordeno.base.tools.WebTool
import com.dordeno.base.tools.statusbar.StatusBarUtil
import com.dordeno.miniflutter.MiniAppMethodHandler
import com.peltebex.plugin.retrofit.AppRetrofit
import com.peltebex.plugin.retrofit.config.RequestConfig
import com.peltebex.plugin.retrofit.download.DownloadInfo
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.peltebex.plugin.retrofit.download.DownloadTask
import com.peltebex.plugin.retrofit.download.FileDownloader
import com.dordeno.vivamini.app.VersionUpdateManager
import com.dordeno.vivamini.router.app.AppRouter
import com.dordeno.vivamini.router.editor.EditorRouter
import com.dordeno.vivamini.router.iap.IapRouter
import com.dordeno.vivamini.router.user.UserRouter
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response

class FlutterMethodHandler(private val application: Application) : MiniAppMethodHandler() {

    /**
     * Holds in-flight HTTP calls by TAG. It is synchronized because sendRequest adds entries on
     * the calling thread, while OkHttp callback threads remove them.
     */
    private val calls: MutableMap<String, Call> = Collections.synchronizedMap(WeakHashMap())

    /**
     * Keys not listed here give an empty string. The user keys give null when UserRouter has no
     * user info. For example, "already_latest" with a version name of 1.2 yields "version1.2".
     */
    override fun lookupString(key: String?): String? {
        return when (key) {
            "vip_only" -> application.getString(R.string.vip_only)
            "effect_for_vip" -> application.getString(R.string.effect_for_vip)
            "user_agreement" -> application.getString(R.string.user_agreement)
            "video_hd_choice" -> application.getString(R.string.video_hd_choice)
            "hd_720" -> application.getString(R.string.hd_720)
            "hd_1080" -> application.getString(R.string.hd_1080)
            "hd_1080_setting_tip" -> application.getString(R.string.hd_1080_setting_tip)
            "updating" -> application.getString(R.string.check_version_updating)
            "already_latest" -> "version" + AppVersionUtil.getVersionName(application)
            "privacy_policy" -> application.getString(R.string.privacy_policy)
            "current_user" -> application.getString(R.string.current_user)
            "check_and_follow" -> application.getString(R.string.check_and_follow)
            "request_error_and_check" -> application.getString(R.string.request_error_and_check)
            "save_serve_wechat" -> application.getString(R.string.save_serve_wechat)
            "app_update" -> application.getString(R.string.app_update)
            "logout" -> application.getString(R.string.exit)
            "app_name" -> application.getString(R.string.mini_app_name)
            "app_version" -> AppVersionUtil.getVersionName(application)
            "ip" -> if (AppRouter.isQa()) "http://test.api-host.example" else "https://xcx.api-host.example"
            "Uid" -> UserRouter.getUserInfo()?.uid?.toString()
            "current_user_name" -> UserRouter.getUserInfo()?.nickname
            "U-Token" -> UserRouter.getUserInfo()?.token
            "key_request_config" -> RequestConfig.getRequestConfig()
            else -> ""
        }
    }

    /**
     * Opens a web page only for the four recognised names and ignores anything else, but always
     * replies true.
     */
    override fun replyAgreementAccepted(arguments: Any?, result: MethodChannel.Result) {
        when (arguments) {
            "userAgreement" -> WebTool.open("https://hybrid-hz.web-host.example/argeement/user-agreement-Android.html")
            "privacyPolicy" -> WebTool.open("https://hybrid-hz.web-host.example/argeement/privacy-policy-Android.html")
            "normalQuestions" -> WebTool.open("https://hybrid-hz.web-host.example/h5/problem/index.html#/problem/android")
            "feedBack" -> WebTool.open("https://hybrid-hz.web-host.example/h5/problem/index.html#/feedback")
        }
        result.success(true)
    }

    private fun parseActionUri(arguments: String?): Uri? {
        return try {
            // text to URI standard
            val uriText = arguments ?: ""
            Uri.parse(if (uriText.contains("://")) uriText else "action://$uriText")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Branches that reply themselves return at once, so the result is answered exactly once.
     */
    override fun handleExecute(arguments: Any?, result: MethodChannel.Result) {
        val uri = parseActionUri(arguments?.toString())
        val host = uri?.host
        if (uri != null && host != null) {
            when (host) {
                "toUpdate" -> ActivityUtil.getFragmentActivity(AppRouter.getCurrentResumeAct())?.let { VersionUpdateManager.checkUpdate(it) }
                "logout" -> UserRouter.logout()
                "statusColor" -> setStatusBarColor(uri)
                "messageDialog" -> {
                    showMessageDialog(result, uri.getQueryParameter("smg"))
                    return
                }
                "isDH1080" -> {
                    result.success(ResolutionSetting.isResolution1080())
                    return
                }
                "isSupport1080" -> {
                    result.success(EditorRouter.isHD1080pSupport())
                    return
                }
                "setHDStatus" -> ResolutionSetting.saveResolution1080("1080" == uri.getQueryParameter("resolution"))
                "isLogin" -> {
                    // These two replies are the strings "true" or "false", while isDH1080 and
                    // isSupport1080 reply with a Boolean.
                    result.success(UserRouter.hasLogin().toString())
                    return
                }
                "isVip" -> {
                    result.success(IapRouter.isPro().toString())
                    return
                }
                "vipCheck" -> {
                    checkVip(result, uri)
                    return
                }
                "save" -> saveImage(result, uri)
                "getDrawablePath" -> {
                    getDrawablePath(uri, result)
                    return
                }
                "getUserCoinCount" -> {
                    // The coin count is fetched over the network, so off the main thread.
                    Single.fromCallable { IapRouter.getCoinAmountByNet() }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Consumer<String> {
                                override fun accept(t: String) {
                                    result.success(t)
                                }
                            }, Consumer<Throwable> { result.error("error", it.toString(), null) })
                    return
                }
            }
        }
        // Also reached for unparsable arguments, unknown hosts, and fire-and-forget actions such
        // as toUpdate, logout, statusColor, setHDStatus and save. For save, this reply goes out before the
        // image is downloaded.
        result.success(true)
    }

    /**
     * The color query omits the leading '#', so color=FF0000 parses as #FF0000. A missing
     * parameter becomes "#null", which parseColor rejects and the catch below swallows. With no
     * resumed activity, nothing happens.
     */
    private fun setStatusBarColor(uri: Uri) {
        val act = AppRouter.getCurrentResumeAct()
        if (act != null) {
            try {
                StatusBarUtil.setColor(act, Color.parseColor("#${uri.getQueryParameter("color")}"))
            } catch (e: IllegalArgumentException) {
                // invalid color, ignored
            }
        }
    }

    /**
     * The reply waits until the dialog is dismissed. isSure is set only by the positive button,
     * which runs before the dismissal, so a confirm gives true and any other way of closing gives
     * false.
     */
    private fun showMessageDialog(result: MethodChannel.Result, msg: String?) {
        var isSure = false
        val act = ActivityUtil.getFragmentActivity(AppRouter.getCurrentResumeAct())
        if (act != null) {
            MessageDialog.Builder().run {
                message = msg
                title = application.getString(R.string.tip_common)
                positiveText = application.getString(R.string.sure)
                positiveAction = { isSure = true }
                val dialog = create(act)
                dialog.setOnDismissListener { result.success(isSure) }
                dialog.show()
            }
        } else {
            result.success(false)
        }
    }

    /**
     * Every map entry except url and TAG becomes a form field, with keys and values converted via
     * toString.
     */
    private object PostRequestFactory : (Map<*, *>) -> Request.Builder {
        override fun invoke(arguments: Map<*, *>): Request.Builder {
            val builder = Request.Builder().apply { cacheControl(CacheControl.Builder().maxAge(3, TimeUnit.MILLISECONDS).build()) }
                    .url(arguments["url"].toString())
            val formBody = FormBody.Builder()
            arguments.keys.forEach {
                if (it != "url" && it != "TAG") {
                    formBody.add(it.toString(), arguments[it.toString()].toString())
                }
            }
            return builder.post(formBody.build())
        }
    }

    private class GetRequestFactory {
        companion object : (Map<*, *>) -> Request.Builder {
            override fun invoke(arguments: Map<*, *>): Request.Builder {
                val builder = Request.Builder().apply { cacheControl(CacheControl.Builder().maxAge(3, TimeUnit.MILLISECONDS).build()) }
                val url = HttpUrl.get(arguments["url"].toString()).newBuilder()
                arguments.keys.forEach {
                    if (it != "url" && it != "TAG") {
                        url.addQueryParameter(it.toString(), arguments[it.toString()].toString())
                    }
                }
                return builder.url(url.build()).get()
            }
        }
    }

    override fun replyTemplateData(arguments: Any?, result: MethodChannel.Result) {
        sendRequest(arguments, result, GetRequestFactory)
    }

    override fun replyTemplateList(arguments: Any?, result: MethodChannel.Result) {
        sendRequest(arguments, result, PostRequestFactory)
    }

    /**
     * The arguments must be a Map. A TAG whose call is still stored is refused, so one TAG never
     * has two requests in flight. Any HTTP status, including errors, reaches onResponse and is
     * answered with success and its body.
     */
    private fun sendRequest(arguments: Any?, result: MethodChannel.Result, requestFactory: (Map<*, *>) -> Request.Builder) {
        if (arguments !is Map<*, *>) {
            result.error("error", "arguments not right", null)
            return
        }
        val tag = arguments["TAG"].toString()
        if (TextUtils.isEmpty(tag)) {
            result.error("error", "arguments must include TAG", null)
            return
        }
        // a request with this tag is still running
        if (calls[tag] != null) {
            result.error("error", "a request with TAG $tag is running", null)
            return
        }
        // Request.Builder.cacheControl replaces the Cache-Control header, so this 5 ms max-age
        // overrides the factory's 3 ms value.
        val pendingCall = AppRetrofit.okHttpClient.newCall(requestFactory.invoke(arguments).cacheControl(CacheControl.Builder().maxAge(5, TimeUnit.MILLISECONDS).build()).build())
        // The call is stored before enqueue so that a cancelRequest arriving immediately can find
        // and cancel it.
        calls[tag] = pendingCall
        pendingCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // The entry is removed before replying, so the same TAG can be reused at once. A
                // call cancelled through cancelRequest also ends here, and Flutter receives an
                // error for it.
                calls.remove(tag)
                AndroidSchedulers.mainThread().scheduleDirect { result.error("error", e.toString(), null) }
            }

            override fun onResponse(call: Call, response: Response) {
                calls.remove(tag)
                val bodyResult = try {
                    // The body is read on the OkHttp thread. A missing body replies success with
                    // null.
                    response.body()?.string()
                } catch (e: IOException) {
                    AndroidSchedulers.mainThread().scheduleDirect { result.error("error", e.toString(), null) }
                    return
                }
                // Method channel results are posted to the main thread, because these callbacks
                // run on OkHttp worker threads.
                AndroidSchedulers.mainThread().scheduleDirect {
                    result.success(bodyResult)
                }
            }
        })
    }

    /**
     * The argument is the TAG used in sendRequest. An unknown TAG removes nothing and cancels
     * nothing.
     */
    override fun cancelRequest(arguments: Any?) {
        calls.remove(arguments.toString())?.cancel()
    }

    /**
     * Sends no channel reply of its own, because handleExecute has already answered true. With no
     * resumed FragmentActivity, or with no image query parameter, nothing is downloaded.
     */
    private fun saveImage(result: MethodChannel.Result, uri: Uri) {
        val act = ActivityUtil.getFragmentActivity(AppRouter.getCurrentResumeAct())
        if (null != act) {
            PermissionHelper.requestPermissions2(act, 1234, PermissionHelper.STORAGE_PERMISSIONS, object : PermissionHelper.PermissionFragment.PermissionCallback {
                override fun onBack(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?): Boolean {
                    // Only the callback for request code 1234, the code passed above, is handled
                    // here. Returning false leaves other codes to other handlers.
                    if (requestCode != 1234) {
                        return false
                    }
                    uri.getQueryParameter("image")?.also {
                        FileDownloader.observeDownload(it, DownloadTask.downloadDir, UrlUtil.getMiniName(it))
                                .delaySubscription(DelayOnSubscribe)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer<DownloadInfo> { downloadInfo ->
                                    if (downloadInfo.status == DownloadStatus.COMPLETE || downloadInfo.status == DownloadStatus.DOWNLOADED) {
                                        ToastUtil.showToast(application, application.getString(R.string.already_save_to, downloadInfo.name))
                                        if (downloadInfo.status == DownloadStatus.COMPLETE) {
                                            FileDownloader.showMessage(AppContext.appContext, downloadInfo.name)
                                        }
                                    }
                                }, SilentErrorConsumer)
                    }
                    return true
                }
            })
        }
    }

    /**
     * A user who is already pro gets true at once, and a missing activity gets false. Otherwise
     * the purchase UI opens and the answer is the pro status read after the user comes back.
     */
    private fun checkVip(result: MethodChannel.Result, uri: Uri) {
        val isIapComplete = IapRouter.isPro()
        if (isIapComplete) {
            result.success(true)
            return
        }
        val act = ActivityUtil.getFragmentActivity(AppRouter.getCurrentResumeAct())
        if (act == null) {
            result.success(false)
            return
        }
        // Adding an observer to an already resumed lifecycle replays ON_RESUME to it straight
        // away. The flag is therefore false while registering and is set to true only after the
        // purchase UI is launched, so the task runs on the resume that follows.
        val switchResume = LifecycleResumeRunner(act)
        // The "half" path launches a separate purchase page and answers on the next resume. The
        // other path shows a dialog, closes it on the next resume, and answers when it is
        // dismissed.
        if (uri.getQueryParameter("type") == "half") {
            val isExecute = arrayOf(false)
            switchResume(isExecute) {
                result.success(IapRouter.isPro())
            }
            val bundle = Bundle()
            // The page receives the price string as given, and isQuick is true only when the query
            // value is exactly "1".
            bundle.putString("virtualCurrencyPrice", uri.getQueryParameter("virtualCurrencyPrice"))
            bundle.putBoolean("isQuick", "1" == uri.getQueryParameter("isQuick"))
            IapRouter.launchIapHalfPage(act, bundle)
            isExecute[0] = true
        } else {
            val dialog = IapRouter.showIapFuncDesDialog(act)
            val isExecute = arrayOf(false)
            switchResume(isExecute) {
                dialog?.cancel()
            }
            isExecute[0] = true
            // Cancelling the dialog from the resume runner also triggers this dismiss listener,
            // which reads the fresh pro status.
            dialog?.setOnDismissListener {
                result.success(IapRouter.isPro())
            }
        }
    }

    // Runs the task on the next ON_RESUME after isExecute[0] has been set, then stops observing.
    private class LifecycleResumeRunner(val act: FragmentActivity) {
        /**
         * isExecute is an array so the caller can flip the flag after registering. The observer
         * removes itself before running the task, so the task runs at most once.
         */
        operator fun invoke(isExecute: Array<Boolean>, task: () -> Unit) {
            act.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume() {
                    if (isExecute[0]) {
                        act.lifecycle.removeObserver(this)
                        task()
                    }
                }
            })
        }
    }

    /**
     * The Single's disposable is not kept, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    private fun getDrawablePath(uri: Uri?, result: MethodChannel.Result) {
        if (uri == null) {
            result.error("error", "arguments arror", null)
            return
        }
        val drawableName = uri.getQueryParameter("name")
        if (TextUtils.isEmpty(drawableName)) {
            result.error("error", "arguments must content name", null)
            return
        }
        // The external app files directory is used, falling back to internal storage. The drawable
        // name is used as the file name, so name=ic_logo gives <dir>/ic_logo with no extension.
        val savePath = (application.getExternalFilesDir(null)
                ?: application.filesDir).absolutePath + File.separatorChar + drawableName
        val saveFile = File(savePath)
        // A file that exists and is non-empty is reused without touching resources, so a stale
        // file is never regenerated.
        if (!saveFile.exists() || saveFile.length() <= 0) {
            // getIdentifier returns 0 when no drawable has that name, which becomes an error
            // reply.
            val drawableId = application.resources.getIdentifier(drawableName, "drawable", application.packageName)
            if (drawableId == 0) {
                result.error("error", "$drawableName drawable is not find", null)
                return
            }
            // The bitmap is decoded and written as PNG on the io scheduler. Quality 100 has no
            // effect on PNG. Any failure, including a decode that yields no bitmap, reaches the
            // error consumer as "unknown".
            Single.fromCallable<Boolean> {
                FileOutputStream(saveFile).use {
                    BitmapFactory.decodeResource(application.resources, drawableId)
                            .compress(Bitmap.CompressFormat.PNG, 100, it)
                }
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(t: Boolean) {
                            result.success(saveFile.absolutePath)
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable) {
                            result.error("error", "unknown", null)
                        }
                    })
        } else {
            result.success(savePath)
        }
    }
}
