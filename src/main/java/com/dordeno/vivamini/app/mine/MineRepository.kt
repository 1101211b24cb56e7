package com.dordeno.vivamini.app.mine

import com.dordeno.base.tools.ToastUtils
import com.dordeno.vivamini.app.VivaMiniApplication
import com.dordeno.vivamini.app.api.CoinActivityApi
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.PageResult
import com.dordeno.vivamini.bean.ShortIdBean
import com.dordeno.vivamini.bean.TemplateInfo
import com.dordeno.vivamini.bean.VideoInfo
import com.peltebex.plugin.retrofit.RequestParamsBuilder
import com.peltebex.plugin.retrofit.RetrofitApiFactory
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

/**
 * Paging state for the project and template lists. Each list has its own 1-based page cursor and
 * its own in-flight flag.
 */
class MineRepository {
    var projectPage = 1
    var templatePage = 1
    /**
     * Every page request asks for 10 items, so page 3 covers items 21 to 30.
     */
    private val pageSize = 10
    private var isProjectLoading = false
    private var isTemplateLoading = false

    fun fetchMineInfo(): Single<ApiResult<ShortIdBean>> {
        return RetrofitApiFactory.async4Api(CoinActivityApi::class)
            .flatMap(MineInfoFunction)
            .a(AndroidSchedulers.mainThread())
    }

    fun loadTemplates(reset: Boolean): Single<ApiResult<PageResult<List<TemplateInfo>>>> {
        // The rewind happens before the in-flight check, so the cursor returns to 1 even when the
        // call is then rejected.
        if (reset) {
            templatePage = 1
        }
        // Only one template request runs at a time. A second call fails at once with an error and
        // is not queued.
        if (isTemplateLoading) {
            return Single.error(Exception("a request is working"))
        }
        // This is set before the request is built. Only the observer below clears it, once
        // upstream reports success or error.
        isTemplateLoading = true
        return RequestParamsBuilder
            .async4Api(CoinActivityApi::class.java)
            .flatMap { api -> api.getTemplates(templatePage, pageSize) }
            .a(AndroidSchedulers.mainThread())
            .compose(object : SingleTransformer<ApiResult<PageResult<List<TemplateInfo>>>, ApiResult<PageResult<List<TemplateInfo>>>> {
                override fun apply(upstream: Single<ApiResult<PageResult<List<TemplateInfo>>>>): SingleSource<ApiResult<PageResult<List<TemplateInfo>>>> {
                    // Advances the page on success, shows the server message otherwise, and always clears the loading flag.
                    return SingleSource {
                        upstream.subscribe(object : SingleObserver<ApiResult<PageResult<List<TemplateInfo>>>> {
                            override fun onSuccess(result: ApiResult<PageResult<List<TemplateInfo>>>) {
                                // Code 0 is success. The page advances only then, so a failed page
                                // is asked for again on the next call.
                                if (result.code == 0) {
                                    it.onSuccess(result)
                                    templatePage++
                                } else {
                                    // Any non-zero code shows the server message as a toast. A 401
                                    // also fails the Single with a "not login" error.
                                    if (result.code == 401) {
                                        it.onError(Exception("not login"))
                                    }
                                    ToastUtils.show(VivaMiniApplication.getContext(), result.message)
                                }
                                // This clears the flag on every path through onSuccess, after the
                                // result is handed on.
                                isTemplateLoading = false
                            }

                            override fun onError(e: Throwable) {
                                it.onError(e)
                                isTemplateLoading = false
                            }

                            override fun onSubscribe(d: Disposable) {
                                // The upstream disposable is passed through, so disposing
                                // downstream reaches the request.
                                it.onSubscribe(d)
                            }

                        })
                    }
                }
            })
    }

    /**
     * Same scheme as loadTemplates, using the project cursor and flag.
     */
    fun loadProjects(reset: Boolean): Single<ApiResult<PageResult<List<VideoInfo>>>> {
        if (reset) {
            projectPage = 1
        }
        if (isProjectLoading) {
            return Single.error(Exception("a request is working"))
        }
        isProjectLoading = true
        return RequestParamsBuilder
            .async4Api(CoinActivityApi::class.java)
            .flatMap { api -> api.getProjects(2, projectPage, pageSize) }
            .a(AndroidSchedulers.mainThread())
            .compose(object : SingleTransformer<ApiResult<PageResult<List<VideoInfo>>>, ApiResult<PageResult<List<VideoInfo>>>> {
                override fun apply(upstream: Single<ApiResult<PageResult<List<VideoInfo>>>>): SingleSource<ApiResult<PageResult<List<VideoInfo>>>> {
                    // Advances the page on success, shows the server message otherwise, and always clears the loading flag.
                    return SingleSource {
                        upstream.subscribe(object : SingleObserver<ApiResult<PageResult<List<VideoInfo>>>> {
                            override fun onSuccess(result: ApiResult<PageResult<List<VideoInfo>>>) {
                                if (result.code == 0) {
                                    it.onSuccess(result)
                                    projectPage++
                                } else {
                                    if (result.code == 401) {
                                        it.onError(Exception("not login"))
                                    }
                                    ToastUtils.show(VivaMiniApplication.getContext(), result.message)
                                }
                                isProjectLoading = false
                            }

                            override fun onError(e: Throwable) {
                                it.onError(e)
                                isProjectLoading = false
                            }

                            override fun onSubscribe(d: Disposable) {
                                it.onSubscribe(d)
                            }

                        })
                    }
                }
            })
    }

    /**
     * Stateless mapper from the API instance to the short-id request, shared as one object.
     */
    object MineInfoFunction : Function<CoinActivityApi, Single<ApiResult<ShortIdBean>>> {
        override fun apply(api: CoinActivityApi): Single<ApiResult<ShortIdBean>> {
            return requestMineInfo(api)
        }

        private fun requestMineInfo(commonApi: CoinActivityApi): Single<ApiResult<ShortIdBean>> {
            return commonApi.getShortId()
        }
    }
}
