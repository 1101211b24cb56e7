/*
 * Drives a ShareView for sharing a template and hides the flTik, flQuaiShou and flMore containers.
 * shareTo shares the template's image, title and description to a channel with no video id, logs
 * the share, then calls the view's onShareClick. The link that gets shared is built by
 * getShareUrl.
 */
package com.dordeno.vivamini.sns.share

import android.view.View
import android.widget.FrameLayout
import com.dordeno.mini.event.EventConstants
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.router.app.AppRouter
import com.dordeno.vivamini.sns.R

class ShareViewPresenter(private val shareView: ShareView, private val data: ShareParams) : SharePresenter(shareView) {

    init {
        shareView.findViewById<FrameLayout>(R.id.flTik).visibility = View.GONE
        shareView.findViewById<FrameLayout>(R.id.flQuaiShou).visibility = View.GONE
        shareView.findViewById<FrameLayout>(R.id.flMore).visibility = View.GONE
    }

    /**
     * description defaults to a fixed text when not given.
     */
    class ShareParams(
            val effectProductId: String,
            val imgUrl: String,
            val templateId: String,
            val templateTitle: String,
            val title: String,
            val description: String = "点击查看特效并制作"
    )

    fun shareTo(channel: Int) {
        share(channel = channel, imgUrl = data.imgUrl, title = data.title, desc = data.description, videoId = null)
        /**
         * The event is tracked only for channels that ShareChannel.nameOf maps to a name; the view
         * callback runs either way.
         */
        ShareChannel.nameOf(channel)?.also {
            EventTracker.instance.track(data.templateTitle, data.templateId, it, EventConstants.getShareFrom())
        }
        shareView.onShareClick?.invoke(channel)
    }

    /**
     * The base comes from the router's video_share setting, with a built-in fallback, and the
     * effect product id is appended as a hash route, e.g. id 123 ends the url with
     * "#/template/123".
     */
    override fun getShareUrl(): String =
            "${AppRouter.getSettingUpInfo()?.video_share ?: "https://hybrid.example/h5/share/index.html"}" +
                    "#/template/${data.effectProductId}"
}
