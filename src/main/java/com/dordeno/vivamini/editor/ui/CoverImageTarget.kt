/*
 * Glide target that shows the exported image in ivChooseImg and decides whether the clMask unlock
 * overlay covers it. Both the image view and the mask get a constraint dimension ratio from the
 * drawable's intrinsic size, so the overlay keeps the picture's shape. It reads currentItem,
 * hasPayMap and VIP status from the activity reached through the handler.
 */
package com.dordeno.vivamini.editor.ui

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.target.ImageViewTarget
import com.dordeno.vivamini.bean.ProjectGetImgBean
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.router.iap.IapRouter

internal class CoverImageTarget(
    private val handler: ExportCompleteHandler,
    private val projectGetImgBean: ProjectGetImgBean?,
    view: ImageView?
) :
    ImageViewTarget<Drawable>(view) {
    override fun setResource(resource: Drawable?) {
        handler.activity.findViewById<ImageView>(R.id.ivChooseImg).layoutParams =
            (handler.activity.findViewById<ImageView>(
                R.id.ivChooseImg
            ).layoutParams as? androidx.constraintlayout.widget.ConstraintLayout.LayoutParams)?.also {
                // A 1080x1440 drawable gives the ratio "1080:1440".
                it.dimensionRatio = "${resource?.intrinsicWidth}:${resource?.intrinsicHeight}"
            }
        handler.activity.findViewById<ConstraintLayout>(R.id.clMask).layoutParams =
            (handler.activity.findViewById<ConstraintLayout>(
                R.id.clMask
            ).layoutParams as? androidx.constraintlayout.widget.ConstraintLayout.LayoutParams)?.also {
                it.dimensionRatio = "${resource?.intrinsicWidth}:${resource?.intrinsicHeight}"
            }
        handler.activity.findViewById<ImageView>(R.id.ivChooseImg).setImageDrawable(resource)
        Log.e(
            "CartoonAvatarActivity",
            "setResource ${resource?.intrinsicWidth}intrinsicHeight :${resource?.intrinsicHeight}"
        )
        // A paid template that has not been bought yet keeps the unlock mask with its price
        if (handler.activity.currentItem != null && !IapRouter.isVip() && handler.activity.currentItem!!.deservePay() && handler.activity.currentItem!!.virtualCurrencyPrice > 0
            && true != handler.activity.hasPayMap[handler.activity.currentItem!!.templateProductId] && projectGetImgBean?.status == 4
        ) {
            // The mask and price appear only once a drawable has loaded; a null resource leaves
            // the mask as it was.
            if (resource != null) {
                handler.activity.findViewById<ConstraintLayout>(R.id.clMask).visibility =
                    View.VISIBLE
                // The current item's virtualCurrencyPrice is formatted into the
                // unlock_cartoon_price string.
                handler.activity.findViewById<TextView>(R.id.tvCartoonPrice).text =
                    handler.activity.getString(
                        R.string.unlock_cartoon_price,
                        handler.activity.currentItem?.virtualCurrencyPrice.toString()
                    )
            }
        } else if (handler.activity.currentItem != null) {
            // Free, VIP or already-bought items, or a status other than 4, hide the mask; with no
            // current item the mask is left untouched.
            handler.activity.findViewById<ConstraintLayout>(R.id.clMask).visibility = View.GONE
        }
    }
}
