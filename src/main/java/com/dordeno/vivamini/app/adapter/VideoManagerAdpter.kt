/*
 * Binds each ProjectMine to a list row, loading its poster, registering two click targets and
 * mirroring its checked flag on the check view.
 */
package com.dordeno.vivamini.app.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.bean.ProjectMine

class VideoManagerAdpter(layoutResId : Int) : BaseQuickAdapter<ProjectMine, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: ProjectMine) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: ProjectMine) {
        try {
            // Exceptions thrown while starting the load are swallowed, so the rest of the row
            // still binds.
            Glide.with(mContext).load(item.posterSrcUrl).into(helper.getView<ImageView>(R.id.iv))
        } catch (ex : Exception){
            // 图片加载失败时忽略
        }

        helper.addOnClickListener(R.id.ivChecked)

        helper.addOnClickListener(R.id.iv)

        val ivItemDel : ImageView = helper.getView(R.id.ivChecked)
        // Set on every bind because a recycled row keeps the previous item's selection.
        ivItemDel.isSelected = item.isChecked
    }
}
