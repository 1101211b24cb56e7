/*
 * Glide target that scales each loaded bitmap to the current width of the holder's ivBb image
 * view, keeping its aspect ratio, and then shows it there.
 */
package com.dordeno.vivamini.app.homeeffect

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseViewHolder
import com.dordeno.vivamini.app.R

class BannerTarget(private val holder: BaseViewHolder) :
    SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        showScaledBitmap(resource, transition)
    }

    fun showScaledBitmap(resource: Bitmap, d: Transition<in Bitmap>?) {
        try {
            val imageView = holder.itemView.findViewById<ImageView>(R.id.ivBb)
            val destW: Int = imageView.width
            val rawW: Float = resource.width.toFloat()
            val rawH: Float = resource.height.toFloat()
            // Height keeps the source aspect ratio: a 600x300 bitmap going into a 1080-wide view
            // gives 1080 * 300 / 600 = 540.
            val destH = (destW * rawH / rawW).toInt()
            var resizeBitmap: Bitmap? = null
            // Scaling is skipped for bitmaps with no width or height, and the transition argument
            // is not used.
            if (rawW > 0 && rawH > 0) {
                resizeBitmap =
                    Bitmap.createScaledBitmap(resource, destW, destH, true)
                holder.itemView.findViewById<ImageView>(R.id.ivBb).setImageBitmap(resizeBitmap)
            }
        } catch (e: Exception) {
        }
    }
}
