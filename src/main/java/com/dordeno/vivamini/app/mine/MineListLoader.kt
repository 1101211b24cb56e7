/*
 * Loads account data through ApiService: a short-id request and a paged project list. All results
 * are delivered on the Android main thread. `requestList` keeps the shared state in `page` and
 * `requesting`. A call made while another is in flight fails at once. The wrapper in `compose`
 * clears `requesting` on success, error or an early dispose, and it advances `page` only when the
 * server returns code 0.
 */
package com.dordeno.vivamini.app.mine

import com.dordeno.base.tools.ToastUtils
import com.dordeno.vivamini.app.VivaMiniApplication
import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.model.PageData
import com.dordeno.vivamini.model.Project
import com.dordeno.vivamini.model.ShortIdInfo
import com.peltebex.plugin.retrofit.RetrofitClient
import com.peltebex.plugin.retrofit.async4Api
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class MineListLoader {
    /**
     * Holds the page number for the next request. It starts at 1 and goes up after each response
     * with code 0.
     */
    var page = 1
    private val pageSize = 10
    private var requesting: Boolean = false

    /**
     * Passed to `flatMap` so that the API instance is turned into the short-id request.
     */
    object MineApiMapper : Function<ApiService, Single<ApiResult<ShortIdInfo>>> {

        fun requestMine(api: ApiService): Single<ApiResult<ShortIdInfo>> {
            return api.getShortId()
        }

        override fun apply(apiService: ApiService): Single<ApiResult<ShortIdInfo>> {
            return requestMine(api = apiService)
        }
    }

    fun fetchMineInfo(): Single<ApiResult<ShortIdInfo>> {
        return ApiService::class.async4Api
                .flatMap(MineApiMapper)
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun requestList(refresh: Boolean): Single<ApiResult<PageData<List<Project>>>> {
        // This reset happens before the in-flight check, so a refresh that is rejected still
        // leaves `page` at 1.
        if (refresh) {
            page = 1
        }
        if (requesting) {
            return Single.error(Exception("a request is working"))
        }
        // The flag is set when the Single is built and is cleared only by the observer callbacks
        // below.
        requesting = true

        return RetrofitClient.async4Api(ApiService::class.java)
                .flatMap {
                    // `page` is read when this lambda runs, which is after subscription, not when
                    // `requestList` is called.
                    it.getVideoPage(2, page, pageSize)
                }
                .observeOn(AndroidSchedulers.mainThread())
                // Only successful responses are passed on; they advance the page, any other code becomes an error
                .compose {
                    SingleSource<ApiResult<PageData<List<Project>>>> { observer ->
                        it.subscribe(object : SingleObserver<ApiResult<PageData<List<Project>>>> {
                            // This flag records that a terminal callback has already arrived. A
                            // later dispose then does not clear `requesting`, which a newer
                            // request may have set again.
                            private var finished = false

                            override fun onSuccess(t: ApiResult<PageData<List<Project>>>) {
                                finished = true
                                requesting = false
                                if (t.code == 0) {
                                    // With code 0, page 1 becomes 2, so the next call without
                                    // refresh asks for page 2.
                                    page++
                                    observer.onSuccess(t)
                                } else {
                                    // Code 401 becomes a fixed "not login" error, and other codes
                                    // carry the server message. Both cases show a toast.
                                    if (t.code == 401) {
                                        observer.onError(Exception("not login"))
                                    } else {
                                        observer.onError(Exception(t.message))
                                    }
                                    ToastUtils.show(VivaMiniApplication.getContext(), t.message)
                                }
                            }

                            override fun onSubscribe(d: Disposable) {
                                observer.onSubscribe(object : Disposable {
                                    override fun dispose() {
                                        d.dispose()
                                        // Disposing before any result frees the guard, so the next
                                        // call can proceed.
                                        if (!finished) {
                                            finished = true
                                            requesting = false
                                        }
                                    }

                                    override fun isDisposed(): Boolean = d.isDisposed
                                })
                            }

                            override fun onError(e: Throwable) {
                                finished = true
                                observer.onError(e)
                                // An error leaves `page` unchanged, so a retry requests the same
                                // page.
                                requesting = false
                            }
                        })
                    }
                }
    }
}
