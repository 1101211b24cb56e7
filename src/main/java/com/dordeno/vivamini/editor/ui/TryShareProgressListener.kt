/*
 * Drives the download status line of the share screen from Downloader progress callbacks. Every
 * callback rewrites the percentage text and clears its icon. Completion reports success, shows a
 * check icon, may store a local project and pushes 100 to the share view. Failure turns the
 * message into a tappable retry link that restarts the download through the fragment's
 * downloadCacheIns.
 */
package com.dordeno.vivamini.editor.ui

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.dordeno.mini.event.EventTracker2
import com.dordeno.mobile.core.monitor.download.DownloadMonitor
import com.dordeno.plugin.videoplayer.VideoPlayer
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.bean.Template
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.router.user.UserRouter
import com.dordeno.vivamini.sns.share.ShareView
import com.peltebex.plugin.retrofit.download.DownloadState
import com.peltebex.plugin.retrofit.download.Downloader
import com.peltebex.plugin.retrofit.download.TemplateCache

class TryShareProgressListener(
    private val fileUrl: String,
    private val name: String,
    private val fragment: ShareFragment,
    private val template: Template,
    private val projectMine: ProjectMine) : Downloader.ProgressListener {

    override fun progress(
        url: String,
        filePath: String?,
        progress: Int,
        state: DownloadState,
        downloadInfo: String?
    ) {
        // For example, progress 42 gives the formatted resource text followed by "%". The icon is
        // cleared on each call, so the check only shows after completion.
        fragment.view!!.findViewById<TextView>(R.id.tvDownLoadState)
            ?.text = fragment.getString(R.string.video_auto_downloading, progress) + "%"
        fragment.view!!.findViewById<TextView>(R.id.tvDownLoadState)
            .setCompoundDrawables(null, null, null, null)
        when (state) {
            DownloadState.DOWNLOADED, DownloadState.COMPLETE -> {
                DownloadMonitor.onDownloadSuccess()
                EventTracker2.logVideoDownloadState(template.title, template.templateId, "成功")
                val drawable = fragment.resources.getDrawable(R.drawable.icon_circle_check_ok)
                drawable?.let {
                    // setCompoundDrawables draws with the drawable's own bounds, so without
                    // setting them here the icon would not appear.
                    it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                    fragment.view!!.findViewById<TextView>(R.id.tvDownLoadState)
                        .setCompoundDrawables(it, null, null, null)
                }

                // 保存本地路径
                if (!filePath.isNullOrEmpty() && (!UserRouter.isLogin() || (!fragment.isLoginBefore && template.makeAdvance))) {
                    // A record is stored only when filePath is non-empty and localId is null. The
                    // user must also be logged out, or be logged in now without having been logged
                    // in before while the template has makeAdvance set. Its duration is read from
                    // the player view.
                    if (projectMine.localId == null) {
                        projectMine.localUrl = filePath
                        projectMine.status = 2
                        projectMine.templateProductId = template.templateProductId
                        val player = fragment.view!!.findViewById<VideoPlayer>(R.id.player)
                        projectMine.videoDuration = player.during
                        ProjectMine.insert(projectMine)
                    }
                }
                fragment.view!!.findViewById<TextView>(R.id.tvDownLoadState)?.let {
                    it.text = fragment.getString(R.string.saved_and_share)
                }
                // Tells the share view's video share listener, if any, that progress is 100.
                fragment.view!!.findViewById<ShareView>(R.id.svShare).videoShare?.progressListener?.invoke(
                        100
                )
            }
            DownloadState.FAIL -> {
                val string = SpannableString(fragment.getString(R.string.auto_save_fail_please_retry))
                val clickableSpan = object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.RED
                        ds.isUnderlineText = true
                    }

                    override fun onClick(widget: View) {
                        // The running download is cancelled before starting again with the same
                        // url and name.
                        fragment.downloadCacheIns.cancel()
                        fragment.downloadCacheIns.downloadWithPermission(
                                fragment.activity,
                                fileUrl,
                                TemplateCache.listener,
                                name
                        )
                    }
                }
                // The clickable range is the first occurrence of that literal in the resource
                // message.
                string.setSpan(
                        clickableSpan,
                        string.indexOf("重试"),
                        string.indexOf("重试") + "重试".length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                fragment.view!!.findViewById<TextView>(R.id.tvDownLoadState)?.let {
                    it.text = string
                }
                // LinkMovementMethod is what lets the ClickableSpan receive taps.
                fragment.view!!.findViewById<TextView>(R.id.tvDownLoadState).movementMethod = LinkMovementMethod.getInstance()
                // The monitor gets the failure only when downloadInfo is present; the tracking
                // event is logged either way.
                if (downloadInfo != null) {
                    DownloadMonitor.onDownloadFail(3, downloadInfo)
                }
                EventTracker2.logVideoDownloadState(template.title, template.templateId, "失败")
            }
            DownloadState.CANCEL -> DownloadMonitor.onDownloadCancel()
            else -> {
            }
        }
    }

}
