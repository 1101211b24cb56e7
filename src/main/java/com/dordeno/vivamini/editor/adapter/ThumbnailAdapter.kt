/*
 * Shows a list of in-memory Bitmaps as thumbnails. The constructor list becomes the adapter's
 * backing data, and each bound item is handed straight to Glide and center-cropped into the iv
 * view.
 */
package com.dordeno.vivamini.editor.adapter

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordeno.vivamini.editor.R
import java.util.ArrayList

class ThumbnailAdapter(layoutResId: Int, data: ArrayList<Bitmap>) : BaseQuickAdapter<Bitmap,BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Bitmap) {
        Glide.with(mContext)
                .load(item)
                .apply(RequestOptions().centerCrop())
                .into(helper.getView<ImageView>(R.id.iv))
    }
}
