/*
 * Uploads a batch of locally saved projects. Each project's video file goes through UploadManager,
 * and the returned remote path is then registered with the server through ComApi.uploadVideo.
 * Projects the server accepts are deleted from the local database and announced on EventBus.
 * onStartCommand applies the same privacy gate and foreground promotion as DownTemplateService.
 * onHandleIntent runs the whole pipeline blocking on the IntentService worker thread, handling up
 * to three projects at once on a fixed pool that it shuts down afterwards.
 */
package com.dordeno.vivamini.editor.service

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.dordeno.base.tools.event.EventBus
import com.dordeno.base.tools.event.payload.EventData
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.database.GreenDaoHelper
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.api.ComApi
import com.dordeno.vivamini.editor.ui.UploadManager
import com.peltebex.plugin.retrofit.AppRetrofit
import com.velnonex.highprivacy.PrivacySettings
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.Executors

class UploadVideoService : IntentService("uploadVideoService") {


    companion object {
        private const val PROJECTMINE = "projectmine"
        private const val CHANNEL_ID_STRING = "dordeno_02"

        /**
         * A null list returns without starting the service.
         */
        fun startUploadService(context: Context, list: ArrayList<ProjectMine>?) {
            if (list == null) return
            context.let {
                val intent = Intent(context, UploadVideoService::class.java)
                intent.putParcelableArrayListExtra(PROJECTMINE, list)
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            }

        }
    }

    // Android O and later require a started foreground service to show a notification.
    private fun foregroundService() {
        if (Build.VERSION.SDK_INT >= 26) {
            try {

                val name = getString(R.string.app_name)
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notificationChannel = NotificationChannel(
                        CHANNEL_ID_STRING, name,
                        NotificationManager.IMPORTANCE_HIGH)
                notificationManager.createNotificationChannel(notificationChannel)

                val notification = Notification.Builder(applicationContext, CHANNEL_ID_STRING).build()
                // Notification id 2 differs from the id 1 used by DownTemplateService.
                startForeground(2, notification)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!PrivacySettings.getInstance().isAgreed()) {
            foregroundService()
            stopSelf()
            return START_NOT_STICKY
        }
        foregroundService()
        super.onStartCommand(intent, flags, startId)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
    }

    override fun onHandleIntent(intent: Intent?) {
        val projectMineList = intent?.getParcelableArrayListExtra<ProjectMine>(PROJECTMINE)
        // An intent without a project list ends handling and stops the service.
        if (projectMineList == null) {
            stopSelf()
            return
        }

        // Each project's database update and upload call run on this three-thread pool, so at most
        // three run at once.
        val executor = Executors.newFixedThreadPool(3)
        Observable.fromIterable(projectMineList).observeOn(Schedulers.from(executor))
                .flatMap<ApiResult<ProjectMine>> {
                    // The project is stored as in-upload before its file is sent.
                    it.inUp = true
                    GreenDaoHelper.getInstance(this).daoSession.projectMineDao.update(it)
                    UploadManager.upload(listOf(it.localUrl))
                            .onErrorReturn {
                                arrayListOf<String>()
                            }.toObservable().flatMap {
                                // Only the first returned path is used; an empty list yields an
                                // empty string.
                                Observable.just(if (it.lastIndex >= 0) it[0] else "")
                            }.flatMap { path: String ->
                                if (TextUtils.isEmpty(path)) {
                                    throw NullPointerException("file Path cant be null")
                                }
                                // The registration request is subscribed on the io scheduler.
                                uploadVideo(path, it.videoDuration, it.templateProductId, it.createdAt).subscribeOn(Schedulers.io())
                            }
                }
                .observeOn(Schedulers.trampoline())
                .blockingSubscribe({ response ->
                    if (response.code == 0) {
                        projectMineList.forEach {
                            // Projects are matched by createdAt against the server's reply. For
                            // example, with local projects created at "x" and "y", a reply for "y"
                            // deletes and announces only the second, by its localId.
                            if (response.data.createdAt == it.createdAt) {
                                GreenDaoHelper.getInstance(this).daoSession.projectMineDao.deleteByKey(it.localId)
                                EventBus.getInstance().post(EventData(1, it.localId, null))
                            }
                        }
                    } else {
                        // A non-zero code posts the server message. The project stays in the
                        // database still marked as in-upload.
                        EventBus.getInstance().post(EventData(0, null, response.message))
                    }

                }, {
                    EventBus.getInstance().post(EventData(0, null, it.message))
                })
        // blockingSubscribe has returned by this point, so the stream has ended before the pool is
        // shut down.
        executor.shutdown()

    }


    /**
     * Gets the ComApi instance, then sends the four values as a JSON body. If buildJsonBody
     * returns null, !! throws a NullPointerException.
     */
    fun uploadVideo(videoUrl: String, videoDuration: Long, templateProductId: Long, createTime: String): Observable<ApiResult<ProjectMine>> {
        return AppRetrofit.createSingle(ComApi::class.java).toObservable()
                .flatMap {
                    it.uploadVideo(AppRetrofit.buildJsonBody(
                            "createTime",
                            createTime,
                            "videoUrl",
                            videoUrl,
                            "videoDuration",
                            videoDuration,
                            "templateProductId",
                            templateProductId
                    )!!).toObservable()
                }


    }

    override fun attachBaseContext(newBase: Context?) {
        // The base context comes first: stopSelf needs it.
        super.attachBaseContext(newBase)
        if (!PrivacySettings.getInstance().isAgreed()) {
            stopSelf()
        }
    }
}
