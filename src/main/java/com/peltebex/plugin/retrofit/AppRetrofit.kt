/*
 * Holds one lazily built Retrofit and OkHttp client for the app and offers helpers that create
 * service proxies from it. Each request first passes authInterceptor, which toasts when offline,
 * adds Uid and U-Token headers, appends common parameters and rewrites the URL under QA, and after
 * the response scans the body for code 401. A request cache interceptor then forces the cache when
 * offline or the network when no Cache-Control was given, and a network interceptor marks
 * responses cacheable for 48 hours in a 20 MiB disk cache. Every builder from createClientBuilder
 * shares one ConnectionPool, and the top-level KClass extensions expose services directly, on
 * Dispatchers.IO, or as a RequestSingle.
 */
package com.peltebex.plugin.retrofit

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.dordeno.base.tools.ToastUtil
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.mobile.component.utils.AppContext
import com.dordeno.mobile.platform.httpcore.HttpCore
import com.dordeno.mobile.platform.interceptor.HeaderCallback
import com.dordeno.vivamini.router.app.AppRouter
import com.dordeno.vivamini.router.device.DeviceUserRouter
import com.dordeno.vivamini.router.user.UserRouter
import com.dordeno.jallarix.common.LogUtilsV2
import com.dordeno.jallarix.common.UserBehaviorLog
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.ConnectionPool
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 封装了retrofit，用于创建网络请求实体，
 * 封装了常用的HttpClientBuilder，其中包含了公共拦截器
 */
class AppRetrofit private constructor() {

    /**
     * Built once in init; newClientBuilder derives clients without authInterceptor from it.
     */
    private var okHttpClient: OkHttpClient
    private val retrofit: Retrofit

    /**
     * Added first by createClientBuilder in init; newClientBuilder removes this exact instance by
     * reference. Being offline only triggers a toast, and the request still goes on.
     */
    private val authInterceptor = object: Interceptor{

        override fun intercept(chain: Interceptor.Chain): Response {
            if (!NetworkUtils.isNetworkAvailableWithToast(false)) {
                // The toast has to be shown on the main thread, while interceptors run on
                // whichever thread executes the call.
                AndroidSchedulers.mainThread().scheduleDirect(NetworkErrorNotifier)
            }

            val request = chain.request()
            val newRequest = decorateRequest(request)
            val response = chain.proceed(newRequest)
            // checkStatus reads a clone of the buffered body, so the response passed on is still
            // readable by Retrofit's converter.
            checkStatus(response)
            return response
        }
    }

    private object NetworkErrorNotifier : Runnable {
        override fun run() {
            ToastUtil.showToast(AppContext.getApplication(), R.string.net_error_and_check)
        }
    }

    init {
        val builder = createClientBuilder(30, authInterceptor)

        val retrofitBuilder = Retrofit.Builder()

        // 20 * 1024 * 1024 = 20,971,520 bytes, stored under the app's cache directory.
        val cache: Cache = Cache(AppContext.getApplication().cacheDir, 20 * 1024 * 1024.toLong())
        // The request interceptor runs as an application interceptor after authInterceptor; the
        // response one is a network interceptor, so its rewritten Cache-Control is what OkHttp's
        // cache sees when deciding whether to store the response.
        builder.addInterceptor(requestCacheInterceptor()).addNetworkInterceptor(responseCacheInterceptor()).cache(cache)
        okHttpClient = builder.build()

        // Retrofit requires the base URL to end with '/' so that relative endpoint paths resolve
        // under /api/.
        retrofit = retrofitBuilder.client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl("https://s.api.app.example/api/")
            .build()
    }

    private fun requestCacheInterceptor(): Interceptor {
        return CacheControlRequestInterceptor
    }

    private fun responseCacheInterceptor(): Interceptor {
        return CacheControlResponseInterceptor
    }

    /**
     * 缓存
     * 无网络:
     * 1. 使用本地缓存
     * 有网络:
     * 1. 请求未指定Cache-Control时从网络获取
     */
    private object CacheControlRequestInterceptor : Interceptor{
        /**
         * Offline, FORCE_CACHE lets OkHttp answer only from the cache, giving a 504 response when
         * nothing is cached. Online, a request without Cache-Control gets FORCE_NETWORK and
         * bypasses the cache, while a Cache-Control set by the caller is kept as sent.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            if (!NetworkUtils.isNetworkAvailableWithToast(false)) {
                request = request.newBuilder()
                    .removeHeader("Pragma")
                    .cacheControl(CacheControl.FORCE_CACHE)//这里设置从本地获取
                    .build()
            } else {
                val cacheControl = request.header("Cache-Control")
                if (cacheControl==null) {
                    request = request.newBuilder()
                        .removeHeader("Pragma")
                        .cacheControl(CacheControl.FORCE_NETWORK)//从网络获取
                        .build()
                }
            }
            return chain.proceed(request)
        }
    }

    // 响应未声明可缓存时，改写为可缓存
    private object CacheControlResponseInterceptor : Interceptor{
        override fun intercept(chain: Interceptor.Chain): Response {
            var originalResponse = chain.proceed(chain.request())
            val cacheControl: String? = originalResponse.header("Cache-Control")
            // Example: no Cache-Control, or 'no-cache', becomes 'public, max-age=172800' (3600 *
            // 48 seconds), so the response is stored and later offline requests can be served from
            // the cache; 'max-age=600' is left as sent.
            if (cacheControl == null || cacheControl.contains("no-store") || cacheControl.contains("no-cache")
                || cacheControl.contains("must-revalidate") || cacheControl.contains("max-age=0")
            ) {
                originalResponse = originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=" + 3600 * 48)
                    .build()
            }
            return originalResponse
        }
    }

    private fun checkStatus(response: Response) {
        val body = response.body()
        // Loads the whole body into the OkIO buffer and then reads a clone of it, so the original
        // stream is not consumed.
        val source = body!!.source()
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer()
        val charset: Charset = Charset.forName("UTF-8")


        val bodyString = buffer.clone().readString(charset)
        LogUtilsV2.e("checkStatus  $bodyString")
        // Bodies that are not a JSON object, or objects lacking 'code', throw JSONException and
        // are only printed. getString also turns a numeric code into text, so both "401" and 401
        // match.
        try {
            val jSONObject = JSONObject(bodyString)
            val responseCode = jSONObject.getString("code")
            if ("401" == responseCode) {
                // A logged-in user is treated as having an expired token and logged out; otherwise
                // only the not-logged-in toast is shown.
                if (UserRouter.hasLogin()) {
                    AndroidSchedulers.mainThread().scheduleDirect(TokenExpiredNotifier)
                } else {
                    AndroidSchedulers.mainThread().scheduleDirect(NotLoggedInNotifier)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the main thread, scheduled from checkStatus, and logs the user out before showing
     * the token-expired toast.
     */
    private object TokenExpiredNotifier : Runnable {
        override fun run() {
            UserRouter.logout()
            ToastUtil.showToast(AppContext.getApplication(), AppContext.getApplication().getString(R.string.user_login_token_out))
        }
    }

    private object NotLoggedInNotifier : Runnable {
        override fun run() {
            ToastUtil.showToast(AppContext.getApplication(), AppContext.getApplication().getString(R.string.user_not_login))
        }
    }

    companion object {
        @Volatile
        private var connectionPool: ConnectionPool? = null
        @Volatile
        private var instance: AppRetrofit? = null

        private val orCreateInstance: AppRetrofit
            get() {
                if (instance==null) {
                    synchronized(AppRetrofit::class.java) {
                        if (instance==null) {
                            instance = AppRetrofit()
                        }
                    }
                }
                return instance!!
            }

        /**
         * Shares the monitor with orCreateInstance; Java monitors are reentrant, so the
         * constructor can reach this through createClientBuilder while already holding that lock.
         */
        private val orCreateConnectionPool: ConnectionPool?
            get() {
                if (connectionPool==null) {
                    synchronized(AppRetrofit::class.java) {
                        if (connectionPool==null) {
                            connectionPool = ConnectionPool()
                        }
                    }
                }
                return connectionPool
            }

        val retrofit: Retrofit
            get() = orCreateInstance.retrofit

        val okHttpClient: OkHttpClient
            /**
             * 返回带有公共拦截器的Client
             */
            get() = orCreateInstance.okHttpClient

        /**
         * 一般如果没有什么特殊需求的话，模块请服务接口直接采用该方法获的网络请求实体
         * 不要自己创建
         * @param service 服务接口
         */
        fun <T> createService(service: Class<T>): T {
            return retrofit.create(service)
        }

        /**
         * Service creation waits until subscription and runs on the io scheduler; SingleWrapMapper
         * wraps the Single in a RequestSingle, which the cast relies on.
         */
        @JvmStatic
        fun <T : Any> createSingle(service: Class<T>): RequestSingle<T> {

            val wrapper: RequestSingle<T> =  Single.create(ServiceSingleSubscriber(service))
                .subscribeOn(Schedulers.io())
                .compose(SingleWrapMapper) as RequestSingle<T>
            return wrapper
        }

        private class ServiceSingleSubscriber<T : Any>(private val service: Class<T>) : SingleOnSubscribe<T> {
            override fun subscribe(emitter: SingleEmitter<T>) {
                emitter.onSuccess(createService(service))
            }
        }

        /**
         * 创建提交给服务器的Json格式的body
         *
         * @param args 参数对，eg :buildJsonBody("key", value, "key", value...)
         * @return RequestBody
         */
        fun buildJsonBody(vararg args: Any): RequestBody? {
            // Arguments alternate key, value, so an odd count returns null. Example:
            // buildJsonBody("ids", listOf(1, 2), "name", "a") sends {"ids":[1,2],"name":"a"}. Keys
            // go through toString, a repeated key keeps the later value, and a null value leaves
            // the key out.
            if (args.size % 2 != 0) {
                return null
            }
            var i = 0
            val mRoot: JSONObject = JSONObject()
            while (i < args.size) {
                val tmp = args[i + 1]
                try {
                    if (tmp is List<*>) {
                        val jsonArray = JSONArray()
                        for (item in tmp) {
                            jsonArray.put(item)
                        }
                        mRoot.put(args[i].toString(), jsonArray)
                    } else {
                        mRoot.put(args[i].toString(), tmp)
                    }
                } catch (e: JSONException) {
                    // A pair that JSONObject rejects, such as a NaN double, is skipped and the
                    // remaining pairs are still added.
                    e.printStackTrace()
                }
                i = i + 2
            }
            val json = mRoot.toString()
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        }


        /**
         * 生成HttpClientBuilder
         *
         * @return OkHttpClient.Builder
         */
        fun createClientBuilder(timeout: Int, vararg firstLoadInterceptors: Interceptor): OkHttpClient.Builder {
            // Starts from HttpCore's builder, which receives the event logger and the device id.
            val builder: OkHttpClient.Builder =
                HttpCore.newRequestBuilder(HttpEventLogger(), DeviceUserRouter.getDeviceId())
            builder.connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
            // Every client built here shares the one ConnectionPool.
            builder.connectionPool(orCreateConnectionPool!!)
            builder.retryOnConnectionFailure(true)
            // Added in argument order, after any interceptors HttpCore's builder already holds;
            // init passes authInterceptor here.
            if (firstLoadInterceptors.isNotEmpty()) {
                for (interceptor in firstLoadInterceptors) {
                    builder.addInterceptor(interceptor)
                }
            }
            return builder
        }

        /**
         * Copies the shared client, keeping its cache, pool and cache interceptors but not
         * authInterceptor, so these clients send no Uid or U-Token headers and skip the common
         * params, the QA URL rewrite and the 401 check. Calling it builds the singleton if needed.
         */
        fun newClientBuilder(): OkHttpClient.Builder {
            val newBuilder: OkHttpClient.Builder = okHttpClient.newBuilder()
            newBuilder.interceptors().remove((orCreateInstance.authInterceptor))
            return newBuilder
        }

        /**
         * Headers go first, then common params; a GET stores its rebuilt URL in the one-slot
         * urlPair so that rewriteUrl starts from it, while POST and other methods keep the
         * original request URL.
         */
        private fun decorateRequest(request: Request): Request {
            val builder: Request.Builder = request.newBuilder()
            addAuthHeaders(builder, request)
            val urlPair = arrayOfNulls<HttpUrl>(1)
            appendCommonParams(builder, request, urlPair)
            rewriteUrl(builder, request, urlPair[0])
            return builder.build()
        }

        // QA环境下替换为测试域名，并改用http
        private fun rewriteUrl(builder: Request.Builder, request: Request, urlPair: HttpUrl?) {
            val originUrl =
                urlPair?.uri()?.toASCIIString() ?: request.url().toString()
            var url = originUrl
            if (AppRouter.isQa()) {
                try {
                    val funcUri = Uri.parse(url)
                    val host = funcUri.host
                    url = url.replace(host?:"", "test.qa.example", false)
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
                if (url.startsWith("https")) url = url.replace("https", "http")
            }
            builder.url(url)
        }

        /**
         * 加入公共参数
         */
        private fun appendCommonParams(
            builder: Request.Builder,
            request: Request,
            urlPair: Array<HttpUrl?>
        ) {

            // JSON POST bodies return untouched; form POST bodies are rebuilt pair by pair with
            // the appendParams entries added; GET gets them as query parameters. Other methods and
            // non-form POST bodies are not changed.
            val appendParams  = HashMap<String, String>()

            if ("POST" == request.method()) {
                val contentType = request.body()?.contentType()?.subtype()
                // The subtype of 'application/json; charset=utf-8', as built by buildJsonBody, is
                // 'json'.
                if ("json" == contentType) { // 放过Json格式
                    return
                }
                if (request.body() is FormBody) {
                    val oriFormBody = request.body() as FormBody
                    val lastFormBodyBuilder = FormBody.Builder()
                    for (i in 0 until oriFormBody.size()) {
                        lastFormBodyBuilder.add(oriFormBody.name(i), oriFormBody.value(i))
                    }

                    for (key in appendParams.keys) {
                        val value = appendParams[key]
                        if (value != null) {
                            lastFormBodyBuilder.add(key, value)
                        }
                    }
                    builder.post(lastFormBodyBuilder.build())
                }
            } else if ("GET" == request.method()) {
                val originUrl: String = request.url().toString()
                val urlBuilder: HttpUrl.Builder = HttpUrl.parse(originUrl)!!.newBuilder()
                for (key in appendParams.keys) {
                    val value = appendParams[key]
                    if (value != null) {
                        urlBuilder.addQueryParameter(key, value)
                    }
                }
                urlPair[0] = urlBuilder.build()
                builder.url(urlPair[0]!!.uri().toASCIIString())
            }
        }

        private fun addAuthHeaders(builder: Request.Builder, request: Request) {

            // Headers are added only while getUserInfo returns a user, and values the caller
            // already set win.
            val userInfo = UserRouter.getUserInfo()

            if (userInfo != null) {
                addHeaderIfAbsent(
                    request,
                    builder,
                    "Uid",
                    userInfo.uid.toString()
                )
                addHeaderIfAbsent(
                    request,
                    builder,
                    "U-Token",
                    userInfo.token
                )
            }
        }

        private fun addHeaderIfAbsent(request: Request?, builder: Request.Builder, name: String?, value: String?) {
            // A null or empty name or value adds nothing. When a request is given, the header is
            // added only if that request lacks it or has it empty.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                return
            }
            if (request != null) {
                if (TextUtils.isEmpty(request.header(name))) {
                    builder.addHeader(name, value!!)
                }
            } else {
                builder.addHeader(name, value!!)
            }
        }

        /**
         * Typed on Any so one object can serve every service type; the cast in createSingle
         * restores T.
         */
        private object SingleWrapMapper : SingleTransformer<Any, Any> {
            override fun apply(upstream: Single<Any>): RequestSingle<Any> {
                return wrap(upstream)
            }

            fun <T> wrap(upstream: Single<T>): RequestSingle<T> {
                return RequestSingle(upstream)
            }
        }

        class HttpEventLogger : HeaderCallback {

            /**
             * Each HttpCore event goes to Logcat and to UserBehaviorLog along with its params.
             */
            override fun onEvent(event: String, params: HashMap<String, String>) {
                Log.e("newOkHttpClient", event)
                UserBehaviorLog.onAliEvent(event, params)
            }
        }
    }
}

/**
 * Creates the proxy on Dispatchers.IO, so a first call, which builds the singleton with its disk
 * cache, does not run on the caller's thread.
 */
suspend fun <T : Any> KClass<T>.suspendApi(): T {
    return withContext(Dispatchers.IO, { this@suspendApi.api() })
}

/**
 * Synchronous: the first call on any thread builds the singleton.
 */
fun <T : Any> KClass<T>.api(): T {
    return AppRetrofit.createService(this.java)
}

/**
 * Each read makes a new RequestSingle, and no service is created until it is subscribed.
 */
val <T : Any> KClass<T>.async4Api: RequestSingle<T>
    get() = AppRetrofit.createSingle(this.java)
