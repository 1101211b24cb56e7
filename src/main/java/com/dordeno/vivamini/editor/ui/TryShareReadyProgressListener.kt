/*
 * Receives progress callbacks from a Downloader and reflects them in the fragment's
 * tvDownLoadState text. Each callback first writes the percent and clears any icon. On DOWNLOADED
 * or COMPLETE it reports and tracks success and shows a check icon. In some cases it stores
 * projectMine as a local record, then shows the saved text and pushes the ShareView's video-share
 * progress to 100. On FAIL it shows a message whose retry word restarts the download of sourceUrl
 * under name, and it reports and tracks the failure. On CANCEL it only reports the cancellation.
 */
package com.dordeno.vivamini.editor.ui

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.dordeno.mini.event.StatEvent
import com.dordeno.mobile.core.monitor.video.VideoSaveMonitor
import com.dordeno.vivamini.bean.CartoonTemplate
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.router.user.UserManager
import com.dordeno.vivamini.sns.share.ShareView
import com.peltebex.plugin.retrofit.b.DownloadPaths
import com.peltebex.plugin.retrofit.b.Downloader
import com.peltebex.plugin.retrofit.b.UploadState

class TryShareReadyProgressListener(private val sourceUrl: String,
                                    private val name: String,
                                    private val fragment: ShareFragment,
                                    private val template: CartoonTemplate,
                                    private val projectMine: ProjectMine)
    : Downloader.ProgressListener {

    override fun progress(url: String, localPath: String?, percent: Int, status: UploadState, errorMessage: String?) {

        // Writing the percent and clearing drawables on every call removes any icon or clickable
        // message left from an earlier state.
        fragment.requireView().findViewById<TextView>(R.id.tvDownLoadState)?.text = "${fragment.getString(
                R.string.video_auto_downloading,
                percent
        )}%"
        fragment.requireView().findViewById<TextView>(R.id.tvDownLoadState).setCompoundDrawables(null, null, null, null)
        when (status) {
            UploadState.DOWNLOADED, UploadState.COMPLETE -> {
                VideoSaveMonitor.onSaved()
                StatEvent.trackVideoSave(template.title, template.templateId, "成功")
                val unselectedBitmap = fragment.resources.getDrawable(R.drawable.icon_circle_check_ok)
                unselectedBitmap?.let {
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the
                    // bounds are set to the drawable's minimum size first.
                    unselectedBitmap.setBounds(0, 0, unselectedBitmap.minimumWidth, unselectedBitmap.minimumHeight)
                    fragment.requireView().findViewById<TextView>(R.id.tvDownLoadState).setCompoundDrawables(unselectedBitmap, null, null, null)
                }
                if (!localPath.isNullOrEmpty()) {
                    // The record is saved only for a non-empty local path, and only when the user
                    // is logged out or both wasn't logged in before and the template has
                    // makeAdvance set. For example, a logged-in user who was already logged in
                    // before skips the save.
                    if (!UserManager.isLogin() || (!fragment.isLoginBefore && template.makeAdvance)){
                        // A record that already has a localId is left untouched, so it is not
                        // inserted again.
                        if (projectMine.localId == null) {
                            projectMine.localUrl = localPath
                            projectMine.status = 2
                            projectMine.templateProductId = template.templateProductId
                            ProjectMine.insert(projectMine)
                        }
                    }
                }
                fragment.requireView().findViewById<TextView>(R.id.tvDownLoadState)?.text = fragment.getString(R.string.saved_and_share)
                // If getVideoShare or its progressCallback is null, the 100% update is skipped.
                fragment.requireView().findViewById<ShareView>(R.id.svShare).getVideoShare()?.progressCallback?.invoke(100)
            }
            UploadState.FAIL -> {
                val promptInfoMsg = SpannableString(fragment.getString(R.string.auto_save_fail_please_retry))
                val colorSpan = object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.RED
                        ds.isUnderlineText = true
                    }

                    override fun onClick(widget: View) {
                        // Cancelling first stops the current transfer before the same URL is
                        // downloaded again into the default directory under name.
                        fragment.downloadCacheIns.cancel()
                        fragment.downloadCacheIns.download(fragment.activity,sourceUrl,
                                DownloadPaths.defaultDir(), name)
                    }
                }
                // The failure string must contain the two-character word searched for here.
                // indexOf gives the span start and +2 gives its exclusive end; if the word is
                // missing, indexOf returns -1 and setSpan throws.
                promptInfoMsg.setSpan(colorSpan,promptInfoMsg.indexOf("重试")
                ,promptInfoMsg.indexOf("重试")+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                fragment.requireView().findViewById<TextView>(R.id.tvDownLoadState)?.text = promptInfoMsg
                // LinkMovementMethod is what lets the ClickableSpan receive taps; without it, the
                // retry word would only be styled.
                fragment.requireView().findViewById<TextView>(R.id.tvDownLoadState).movementMethod = LinkMovementMethod.getInstance()
                // The save monitor is told of the failure only when an error message exists; the
                // failure stat below is tracked either way.
                errorMessage?.let{
                    VideoSaveMonitor.onFail(3,
                            errorMessage)
                }
                StatEvent.trackVideoSave(template.title, template.templateId, "失败")
            }
            UploadState.CANCEL -> {
                // Cancellation only notifies the monitor, so the text keeps the last percent with
                // no icon.
                VideoSaveMonitor.onCancel()
            }
        }

    }
}
