/*
 * Runs after a template is chosen. It reports the template's use and, unless comeFromMy() is true,
 * waits 500 ms. It then hides the ivChange icon and starts the lavChange animation looping. It may
 * also show the save-image dialog.
 */
package com.dordeno.vivamini.editor.ui

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.dordeno.vivamini.bean.CartoonTemplate
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.router.app.AppConfig
import com.velnonex.rxlifehelper.a
import kotlinx.coroutines.delay

class TemplateSelectAction(private val fragment: ShareFragment, private val template: CartoonTemplate?) : () -> Unit {

    override fun invoke() {
        // This call also runs for a null template, which passes a null id.
        fragment.tryUpUseShare(template?.templateId)
        if (!fragment.comeFromMy()) {
            fragment.a {
                delay(500)
                // suspends through rxlifehelper before continuing
                fragment.a()
                // Each view!! requires the fragment's view to still exist after the delay; a null
                // view throws.
                fragment.view!!.findViewById<CircleImageView>(R.id.ivChange)?.visibility = View.INVISIBLE
                fragment.view!!.findViewById<LottieAnimationView>(R.id.lavChange)?.visibility = View.VISIBLE
                fragment.view!!.findViewById<LottieAnimationView>(R.id.lavChange).isEnabled = true
                // With a repeat count of Int.MAX_VALUE, the animation keeps looping in practice.
                fragment.view!!.findViewById<LottieAnimationView>(R.id.lavChange)?.repeatCount = Int.MAX_VALUE
                fragment.view!!.findViewById<LottieAnimationView>(R.id.lavChange)?.a()

                // Shown at most once, because firstShare is cleared after it. A null template
                // skips it.
                if (AppConfig.shareConfig()?.isVideo_share_pop_modal == true && AppConfig.shareConfig()?.save_image_config?.typeList?.contains(template?.type?.toInt()) == true && fragment.firstShare && fragment.imgSaveView != null) {
                    fragment.showSaveImgDialog()
                    fragment.firstShare = false
                }

            }
        }
    }

}
