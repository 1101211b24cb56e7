/*
 * Shows a video ad at position 19 through AdvertiseRouter string commands. Only when the ad
 * reports success does it change the template.
 */
package com.dordeno.vivamini.editor.ui

import androidx.fragment.app.FragmentActivity
import com.dordeno.vivamini.router.advise.AdvertiseRouter

class VideoAdAction(private val activity: FragmentActivity, private val fragment: ShareFragment) : () -> Unit {

    override fun invoke() {
        val adPosition = 19
        AdvertiseRouter.dispatch("showVideoAd", activity, adPosition, { success: Boolean ->
            if (success) {
                // On success the same position is released, given the activity as listener and
                // loaded again, then tryChangeTemplate runs; failure does nothing.
                AdvertiseRouter.dispatch("releasePosition", adPosition)
                AdvertiseRouter.dispatch("setAdListener", adPosition, activity)
                AdvertiseRouter.dispatch("loadAd", activity, adPosition)
                fragment.tryChangeTemplate()
            }
        })
    }

}
