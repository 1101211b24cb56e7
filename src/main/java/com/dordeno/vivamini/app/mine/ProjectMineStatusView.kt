/*
 * Shows the state of one user project inside a single FrameLayout. On first use it inflates one
 * child layout per status and keeps only the matching one visible. setProjectMine maps the status
 * code to a child: 2 shows the share view, -1 the error view with a retry button, 3 or -3 the
 * violation view whose link opens a customer service dialog, and 0 the in-progress view with an
 * estimated finish time and a notification prompt. The share and retry listeners are applied
 * inside the getters, so they must be set before the matching status is shown. Any other status,
 * including null, leaves all visibilities unchanged.
 */
package com.dordeno.vivamini.app.mine

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.dordeno.base.tools.NotificationUtils
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.VersionUpdateManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 四种状态：
 */
class ProjectMineStatusView(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {

    /**
     * Handles to the child layouts. Each is null until its layout is first inflated, which is why
     * hiding uses safe calls.
     */
    private var normalView: View? = null // 已生成:2
    private var errorView: View? = null // 失败:-1
    private var videoMakingView: View? = null // 视频生成中:0
    private var violationView: View? = null // 违规:3/-3

    /**
     * Stored here and applied to the buttons each time getNormalView or getErrorView runs. A
     * listener set later reaches its button only on the next call with that status.
     */
    private var shareClickListener: OnClickListener? = null
    private var retryClickListener: OnClickListener? = null

    fun setProjectMine(status: Int?) {
        if (status == 2) { // 已生成:2
            getNormalView().visibility = View.VISIBLE
            errorView?.visibility = View.GONE
            videoMakingView?.visibility = View.GONE
            violationView?.visibility = View.GONE
        } else if (status == -1) {//失败:-1
            getErrorView().visibility = View.VISIBLE
            normalView?.visibility = View.GONE
            videoMakingView?.visibility = View.GONE
            violationView?.visibility = View.GONE
        } else if (status == -3 || status == 3) { //违规:-3/3
            val violationView = getViolationView()
            violationView.visibility = View.VISIBLE
            // The click listener is reassigned on every call with a violation status.
            violationView.findViewById<View>(R.id.tvViolation).setOnClickListener { fetchCustomerService() }
            normalView?.visibility = View.GONE
            errorView?.visibility = View.GONE
            videoMakingView?.visibility = View.GONE
        } else if (status == 0) {//生成中:0，显示预计视频生成时间点
            val videoMaking = getVideoMakingView()
            videoMaking.visibility = View.VISIBLE
            val time = videoMaking.findViewById<TextView>(R.id.tv_made_time)
            time.text = videoMaking.context.getString(R.string.video_made_expected_time, getTime())
            // Whether notifications are enabled decides two things. When enabled, the prompt
            // button is hidden and the tip uses video_made_notification. Otherwise the button
            // opens the system settings and the tip uses open_notification_tip.
            val open = NotificationUtils.isNotificationEnabled(videoMaking.context)
            val notificationOpen = videoMaking.findViewById<View>(R.id.tvNotificationOpen)
            notificationOpen.setOnClickListener {
                NotificationUtils.openNotificationSettings(notificationOpen.context)
            }
            notificationOpen.visibility = if (open) View.GONE else View.VISIBLE
            val bottomTip = videoMaking.findViewById<AppCompatTextView>(R.id.notification_tip)
            bottomTip.text = videoMaking.context.getString(if (open) R.string.video_made_notification else R.string.open_notification_tip)
            normalView?.visibility = View.GONE
            errorView?.visibility = View.GONE
            violationView?.visibility = View.GONE
        }
    }

    /**
     * Returns the expected finish time as now plus waiting_time seconds. waiting_time comes from
     * the in-memory update data, then from cached data, and otherwise defaults to 60.
     */
    private fun getTime(): String {
        // HH gives a 24-hour clock, and only hours and minutes are shown.
        val format = SimpleDateFormat("HH:mm", Locale.CHINA)
        val calendar = Calendar.getInstance()
        var currentTime = System.currentTimeMillis()
        val versionUpdateModel = VersionUpdateManager.updateData ?: VersionUpdateManager.loadCachedData()
        val timeSecondsGap = versionUpdateModel?.data?.waiting_time ?: 60
        // For example, waiting_time 90 gives 90000 ms, so a current time of 14:05:30 yields
        // "14:07".
        val timeGap = (1000 * timeSecondsGap).toLong()
        currentTime += timeGap
        calendar.timeInMillis = currentTime
        val date = calendar.time
        return format.format(date)
    }

    /**
     * Looks the child up by id first, so the layout is inflated only once even though the field is
     * reassigned on every call. The !! relies on the inflated layout containing rlShare.
     */
    private fun getNormalView(): View {
        normalView = this.findViewById(R.id.rlShare)
        if (normalView == null) {
            LayoutInflater.from(context)
                .inflate(R.layout.item_project_mine_status_normal, this, true)
            normalView = this.findViewById(R.id.rlShare)
        }
        normalView?.run {
            findViewById<View>(R.id.tvShare)?.setOnClickListener(shareClickListener)
        }
        return normalView!!
    }

    private fun getErrorView(): View {
        errorView = this.findViewById<View>(R.id.rlError)
        if (errorView == null) {
            LayoutInflater.from(context)
                .inflate(R.layout.item_project_mine_status_error, this, true)
            errorView = this.findViewById(R.id.rlError)
        }
        errorView?.run {
            findViewById<View>(R.id.tvMadeAgain)?.setOnClickListener(retryClickListener)
        }
        return errorView!!
    }

    /**
     * Same lookup-then-inflate pattern as getNormalView, with no listener applied.
     */
    private fun getVideoMakingView(): View {
        videoMakingView = this.findViewById<View>(R.id.rlVideoMaking)
        if (videoMakingView == null) {
            LayoutInflater.from(context)
                .inflate(R.layout.item_project_mine_status_video_making, this, true)
            videoMakingView = this.findViewById(R.id.rlVideoMaking)
        }
        return videoMakingView!!
    }

    /**
     * Same lookup-then-inflate pattern, and it relies on the layout containing rlVideoViolation.
     */
    private fun getViolationView(): View {
        violationView = this.findViewById<View>(R.id.rlVideoViolation)
        if (violationView == null) {
            LayoutInflater.from(context)
                .inflate(R.layout.item_project_mine_status_violation, this, true)
            violationView = this.findViewById(R.id.rlVideoViolation)
        }
        return violationView!!
    }

    @SuppressLint("CheckResult")
    private fun fetchCustomerService() {
        // The unchecked cast requires the view to live in a FragmentActivity. The dialog appears
        // only when the update response carries customer_service, and errors are dropped by the
        // empty handler.
        val activity = context as FragmentActivity
        VersionUpdateManager.fetchUpdate(activity)
            .subscribe({ data ->
                data.data?.customer_service?.run {
                    ServiceDialog(activity, this).show()
                }
            }, {

            })
    }

    /**
     * Takes effect on the next getNormalView call, which happens whenever setProjectMine receives
     * status 2.
     */
    fun setShareClick(onShareClick: OnClickListener) {
        shareClickListener = onShareClick
    }

    /**
     * Takes effect on the next getErrorView call, which happens whenever setProjectMine receives
     * status -1.
     */
    fun setRetryClick(onRetry: OnClickListener) {
        retryClickListener = onRetry
    }

}
