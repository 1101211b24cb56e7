/*
 * Binds each history entry in a list. It loads the entry's target image into ivImg with 4 dp
 * rounded corners through Glide. It also registers the delete and download views as child-click
 * sources, so the hosting screen's item-child click listener receives those taps along with the
 * item position.
 */
package com.dordeno.vivamini.editor.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordeno.mobile.component.utils.DensityUtils2
import com.dordeno.vivamini.bean.ImageHistoryItem
import com.dordeno.vivamini.editor.R

class CartoonHistoryAdapter(layoutId: Int) :
        BaseQuickAdapter<ImageHistoryItem, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder, item: ImageHistoryItem?) {

        Glide.with(mContext)
                .load(item?.targetImage)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtils2.dpToPx(4f))))
                .into(helper.getView<ImageView>(R.id.ivImg))

        helper.addOnClickListener(R.id.tvDeleteimg)
        helper.addOnClickListener(R.id.tvDownLoadImg)
    }
}
