/*
 * Shares a template to a site through BaseShare, using a share URL built from the effect product
 * id. It then logs the share and reports the site to the view's onShareClick.
 */
package com.dordeno.vivamini.sns.share

import android.widget.FrameLayout
import android.view.View
import com.dordeno.mini.event.EventConfig
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.router.app.AppRouter
import com.dordeno.vivamini.sns.R

class VideoShareAction(private val shareView: ShareView, private val shareParams: ShareParams) : BaseShare(shareView) {

    override val shareUrl: String
        get() {
            // The fallback prefix is used when the setting-up info or its video_share is null. For
            // example, product id "42" gives the prefix plus "#/template/42".
            val h5Prefix = AppRouter.getSettingUpInfo()?.video_share ?: "https://h5.share.example/index.html"
            val shareId = shareParams.effectProductId
            return h5Prefix + "#/template/" + shareId
        }

    class ShareParams(
        val effectProductId: String,
        val imgUrl: String,
        val templateId: String,
        val templateTitle: String,
        val title: String,
        val description: String = "点击查看特效并制作"
    )

    init {
        /**
         * Hides three items, so only the remaining three sites can be tapped while this action is
         * set.
         */
        shareView.findViewById<FrameLayout>(R.id.flTik).visibility = View.GONE
        shareView.findViewById<FrameLayout>(R.id.flQuaiShou).visibility = View.GONE
        shareView.findViewById<FrameLayout>(R.id.flMore).visibility = View.GONE
    }

    fun shareToPlatform(shareSite: Int) {
        super.shareWithDownload(shareSite, shareParams.imgUrl, shareParams.title, shareParams.description)

        // Tracking happens only for sites with a known channel name. The click callback runs
        // either way.
        ShareChannelNames.getChannelName(shareSite)?.let {
            EventTracker.trackTemplateShare(shareParams.templateTitle, shareParams.templateId, it, EventConfig.version)
        }

        shareView.onShareClick?.invoke(shareSite)
    }
}
