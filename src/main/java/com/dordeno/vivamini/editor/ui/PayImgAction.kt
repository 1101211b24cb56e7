/*
 * Calls payImg with the activity's madeImgId. On code 0 it marks the template product as paid in
 * hasPayMap and hides the unlock mask.
 */
package com.dordeno.vivamini.editor.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.api.ComApi
import com.peltebex.plugin.retrofit.ApiServiceFactory
import com.velnonex.rxlifehelper.d

class PayImgAction(private val activity: CartoonAvatarActivity,private val templateProductId: Long) :Function0<Unit> {
    override fun invoke() {
        d.a(activity) {
            val payImg = ApiServiceFactory.create(ComApi::class).payImg(activity.madeImgId)
            d.a(activity)
            if (payImg.code == 0) {
                // CoverImageTarget checks this entry, so later loads of the image keep the mask
                // hidden.
                activity.hasPayMap[templateProductId] = true
                activity.findViewById<ConstraintLayout>(R.id.clMask).visibility = View.GONE
            }
        }
    }
}
