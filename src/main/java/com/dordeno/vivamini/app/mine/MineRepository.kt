/*
 * Supplies data for the personal page as RxJava Singles: pages of locally saved projects from the
 * greenDAO database, the account's short-id info, and pages of remote projects from ApiService.
 * Local paging is tracked by currentPage and remote paging by projectPage, and each moves only
 * after a page arrives successfully. loadProjects blocks overlapping requests with
 * isProjectLoading, which its transformer clears on success, on error, or on disposal before a
 * result. All three results are delivered on the Android main thread.
 */
package com.dordeno.vivamini.app.mine

import android.content.Context
import com.dordeno.base.tools.ToastUtil
import com.dordeno.vivamini.app.VivaMiniApplication
import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.PageResult
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.database.GreenDaoHelper
import com.dordeno.vivamini.model.ShortIdInfo
import com.peltebex.plugin.retrofit.async4Api
import database.greendao.vivamini.ProjectMineDao
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class MineRepository {
    /**
     * 1-based page number of the next remote request; loadProjects(true) resets it to 1 and each
     * page returned with code 0 increments it.
     */
    var projectPage = 1
    /**
     * The same page size is used for local and remote paging.
     */
    private val pageSize = 10
    /**
     * True from the moment loadProjects builds a request until that request ends or is disposed;
     * while it is set, further calls fail at once.
     */
    private var isProjectLoading = false

    /**
     * Page of the local video list loaded last, 1-based; 0 before the first load.
     */
    var currentPage = 0

    /**
     * A page of the videos saved on this device, newest first. refresh starts again at page 1.
     */
    fun fetchVideos(context: Context, refresh: Boolean): Single<List<ProjectMine>> {
        // Example: with currentPage 2 and refresh false, page is 3, so the query skips (3 - 1) *
        // 10 = 20 rows and returns at most 10.
        val page = if (refresh) 1 else currentPage + 1
        return Single.fromCallable {
            // The query runs on the io scheduler on each subscription; an empty list still counts
            // as success, so currentPage moves to page even when no rows come back.
            GreenDaoHelper.getInstance(context).daoSession.projectMineDao.queryBuilder()
                .orderDesc(ProjectMineDao.Properties.LocalId)
                .offset((page - 1) * pageSize)
                .limit(pageSize)
                .list() as List<ProjectMine>
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { currentPage = page }
    }

    /**
     * Gets the ApiService through async4Api and then requests the short-id info; the ApiResult is
     * passed on unchecked, so callers must inspect its code.
     */
    fun fetchMineInfo(): Single<ApiResult<ShortIdInfo?>> {
        return ApiService::class.async4Api
            .flatMap(MineInfoFunction)
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * One page request at a time; the cursor advances on success only.
     */
    fun loadProjects(reset: Boolean): Single<ApiResult<PageResult<MutableList<ProjectMine?>?>>> {
        // The reset comes before the busy check, so a reset call made while a request is running
        // still moves the cursor back to 1, even though that call then fails.
        if (reset) {
            projectPage = 1
        }
        if (isProjectLoading) {
            // The flag is left untouched here, because the running request still owns it and
            // clears it later.
            return Single.error(Exception("a request is working"))
        }
        // The flag is set when the Single is built, on the calling thread, not when it is
        // subscribed.
        isProjectLoading = true
        // projectPage is read when the flatMap lambda runs, after subscription, not when this
        // method is called.
        return ApiService::class.async4Api
            .flatMap { api -> api.getVideoPage(2, projectPage, pageSize) }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(object : SingleTransformer<ApiResult<PageResult<MutableList<ProjectMine?>?>>, ApiResult<PageResult<MutableList<ProjectMine?>?>>> {
                // The wrapper also forwards the downstream's disposal to the upstream Disposable.
                override fun apply(upstream: Single<ApiResult<PageResult<MutableList<ProjectMine?>?>>>): SingleSource<ApiResult<PageResult<MutableList<ProjectMine?>?>>> {
                    // Advances the page on success, shows the server message otherwise, and always clears the loading flag.
                    return SingleSource {
                        upstream.subscribe(object : SingleObserver<ApiResult<PageResult<MutableList<ProjectMine?>?>>> {
                            // Marks that this request has ended, so disposing it later cannot
                            // clear the flag of a newer request.
                            private var finished = false

                            override fun onSuccess(result: ApiResult<PageResult<MutableList<ProjectMine?>?>>) {
                                finished = true
                                // Only code 0 counts as success; any other code turns the response
                                // into an error.
                                if (result.code == 0) {
                                    it.onSuccess(result)
                                    // The cursor advances after the downstream has handled the
                                    // page; for example, page 1 is delivered first and projectPage
                                    // then becomes 2.
                                    projectPage++
                                } else {
                                    if (result.code == 401) {
                                        // Code 401 gives a fixed message, while other codes carry
                                        // the server's message.
                                        it.onError(Exception("not login"))
                                    } else {
                                        it.onError(Exception(result.message))
                                    }
                                    // The toast shows result.message for every non-zero code,
                                    // including 401.
                                    ToastUtil.showToast(VivaMiniApplication.getAppContext(), result.message)
                                }
                                isProjectLoading = false
                            }

                            override fun onError(e: Throwable) {
                                finished = true
                                it.onError(e)
                                isProjectLoading = false
                            }

                            override fun onSubscribe(d: Disposable) {
                                // Disposing cancels the upstream and, if no result has arrived
                                // yet, frees the flag so the next call can start.
                                it.onSubscribe(Disposables.fromAction {
                                    d.dispose()
                                    if (!finished) {
                                        isProjectLoading = false
                                    }
                                })
                            }

                        })
                    }
                }
            })
    }

    /**
     * A stateless flatMap function that maps the ApiService to its getShortId request.
     */
    object MineInfoFunction : Function<ApiService, Single<ApiResult<ShortIdInfo?>>> {
        override fun apply(api: ApiService): Single<ApiResult<ShortIdInfo?>> {
            return requestMineInfo(api)
        }

        private fun requestMineInfo(commonApi: ApiService): Single<ApiResult<ShortIdInfo?>> {
            return commonApi.getShortId()
        }
    }
}
