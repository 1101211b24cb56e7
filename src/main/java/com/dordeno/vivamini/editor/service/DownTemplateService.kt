/*
 * Downloads a template file from a url in an IntentService, which is kept in the foreground with a
 * notification on Android 8 and later. The companion starter packs the url and a pre-download flag
 * into an intent. onStartCommand checks privacy agreement, promotes the service to the foreground
 * and queues the intent for the worker thread. onHandleIntent then reuses or replaces the
 * downloader shared through the companion, attaches a listener that turns download states into
 * EventBus posts, and starts the download through the currently resumed FragmentActivity.
 */
package com.dordeno.vivamini.editor.service

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.dordeno.base.tools.event.EventBus
import com.dordeno.base.tools.event.payload.EventInfo
import com.dordeno.vivamini.editor.R
import com.dordeno.base.tools.UrlUtil
import com.dordeno.vivamini.router.app.AppRouter
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.peltebex.plugin.retrofit.download.FileDownloader
import com.peltebex.plugin.retrofit.template.TemplateDownloader
import com.velnonex.highprivacy.PrivacySettings

class DownTemplateService : IntentService("downTemplateService") {


    companion object {
        /**
         * A null url returns without starting anything. On API 26 and later,
         * startForegroundService obliges the service to call startForeground soon after, which
         * onStartCommand does on both of its paths.
         */
        fun startDownTemplateService(context: Context, templateUrl: String?, preDown: Boolean) {
            if (templateUrl == null) return
            context.let {
                val intent = Intent(context, DownTemplateService::class.java)
                intent.putExtra(TEMPLATE_URL, templateUrl)
                intent.putExtra(PREDOWN, preDown)
                Log.e("foregroundService", "foregroundService   0000")
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            }
        }

        private const val TEMPLATE_URL = "template_url"
        private const val PREDOWN = "pre_down"
        /**
         * This channel id differs from the one UploadVideoService uses, so the two services
         * register separate channels.
         */
        private const val CHANNEL_ID_STRING = "dordeno_03"

        /** The download running for the last url handled; one template downloads at a time. */
        private var downloader: TemplateDownloader? = null

        /** The url the downloader above was last used for. */
        private var downloaderUrl: String = ""

    }

    /**
     * Written with the url of each handled intent.
     */
    var currentTemplateUrl: String = ""

    // Android O and later require a started foreground service to show a notification.
    private fun foregroundService() {
        Log.e("foregroundService", "foregroundService   1111")

        if (Build.VERSION.SDK_INT >= 26) {
            try {
                val name = getString(R.string.app_name)
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notificationChannel = NotificationChannel(CHANNEL_ID_STRING, name,
                        NotificationManager.IMPORTANCE_HIGH)
                notificationManager.createNotificationChannel(notificationChannel)

                val notification = Notification.Builder(applicationContext, CHANNEL_ID_STRING).build()
                // Notification id 1 differs from the id 2 used by UploadVideoService.
                startForeground(1, notification)
            } catch (e: Exception) {
                // A failure is printed and swallowed, and the service keeps running without
                // foreground state.
                e.printStackTrace()

            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Without privacy agreement the service stops right after startForeground and before the
        // intent is queued, so onHandleIntent never sees it.
        if (!PrivacySettings.getInstance().isAgreed()) {
            foregroundService()
            stopSelf()
            return START_NOT_STICKY
        }
        foregroundService()
        // The superclass queues the intent for the worker thread. Returning START_NOT_STICKY means
        // the system does not restart the service after killing it.
        super.onStartCommand(intent, flags, startId)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("foregroundService", "foregroundService   3333")

        // Removes the notification once the service is torn down.
        stopForeground(true)
    }

    override fun onHandleIntent(intent: Intent?) {
        Log.e("DownTemplateService", "onHandleIntent " + Thread.currentThread())

        Log.e("foregroundService", "foregroundService   2222")

        if (intent != null) {
            // An intent without a url ends handling silently.
            val url = intent.getStringExtra(TEMPLATE_URL) ?: return
            val preDown = intent.getBooleanExtra(PREDOWN, false)
            Log.e("DownTemplateService", "preDown " + preDown)

            // For example, if a.zip is downloading and an intent for b.zip arrives, a.zip's task
            // is cancelled and a new TemplateDownloader is made. A second intent for a.zip instead
            // reuses the existing downloader, and its listener is replaced below.
            if (downloaderUrl != url) {
                downloader?.task?.cancel()
                downloader = null
            }
            currentTemplateUrl = url
            downloaderUrl = url
            val manager = downloader ?: TemplateDownloader().also { downloader = it }
            // Event codes: 1 is complete with the local path, 2 is progress (the percent as
            // text), 0 is failure. A pre-download posts no events.
            manager.task.listener = object : FileDownloader.ProgressListener {
                override fun progress(url: String, path: String?, progress: Int, state: DownloadStatus) {
                    val detail = progress.toString()
                    // COMPLETE and DOWNLOADED both count as success. Clearing the downloader makes
                    // the next intent, even for the same url, build a fresh one.
                    if (state == DownloadStatus.COMPLETE || state == DownloadStatus.DOWNLOADED) {
                        downloader = null
                        if (!preDown) {
                            EventBus.getInstance().post(EventInfo(1, path, null))
                            Log.e("DownTemplateService", "complete $detail preDown $preDown")
                        }
                    } else if (state == DownloadStatus.PROGRESS) {
                        if (!preDown) {
                            EventBus.getInstance().post(EventInfo(2, null, detail))
                            Log.e("DownTemplateService", "progress $progress thread ${Thread.currentThread()}")
                        }
                    } else if (state == DownloadStatus.FAIL) {
                        if (!preDown) {
                            EventBus.getInstance().post(EventInfo(0, null, detail))
                            // The downloader is cleared on failure only for non-pre-downloads, so
                            // after a failed pre-download the next intent for that url reuses it.
                            downloader = null
                            Log.e("DownTemplateService", "fail $detail thread ${Thread.currentThread()}")

                        }
                    }
                }
            }
            // The download starts only when the resumed activity is a FragmentActivity. Otherwise
            // nothing is downloaded and no event is posted.
            AppRouter.getCurrentResumeAct().let {
                if (it is FragmentActivity)
                    // The file is saved in the template directory under the base name taken from
                    // the url.
                    manager.task.downloadWithPermission(it, url, TemplateDownloader.getTemplatePath(), UrlUtil.getBaseName(url))
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // The base context comes first: stopSelf needs it. Without agreement the service is
        // stopped.
        super.attachBaseContext(newBase)
        if (!PrivacySettings.getInstance().isAgreed()) {
            stopSelf()
        }
    }
}
