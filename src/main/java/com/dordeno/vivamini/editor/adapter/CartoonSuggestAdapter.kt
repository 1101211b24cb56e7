/*
 * Binds template suggestion tiles, where each item shows its cover and title and its checked flag
 * decides styling and size. A checked tile gets white title text, a visible select marker, and a
 * cover and outer frame enlarged to 1.2 times their base square. An unchecked tile restores the
 * base sizes, dims the title and hides the marker. A VIP badge follows the item's isNeedPay flag.
 */
package com.dordeno.vivamini.editor.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordeno.mobile.component.utils.DensityUtils2
import com.dordeno.vivamini.bean.TemplateInfo
import com.dordeno.vivamini.editor.R

class CartoonSuggestAdapter(layoutId: Int) : BaseQuickAdapter<TemplateInfo, BaseViewHolder>(layoutId) {

    override fun convert(helper: BaseViewHolder, item: TemplateInfo?) {
        Glide.with(mContext)
                .load(item?.coverUrl)
                .apply(RequestOptions().centerCrop().placeholder(R.drawable.ic_place_cartoon_small))
                .into(helper.getView<ImageView>(R.id.iv))
        helper.setText(R.id.tvTitle,item?.title)

        // Both branches set text color, marker visibility and sizes explicitly because view
        // holders are recycled; without the reset, an enlarged cover would stay on a later
        // unchecked item.
        if(item?.isChecked == true){
            helper.setTextColor(R.id.tvTitle,Color.WHITE)
            helper.setVisible(R.id.ivSelect,true)

            // The cover base is 68 dp and the outer frame 72 dp, so the frame stays larger than
            // the cover in both states.
            val inWidth = DensityUtils2.dpToPx(68f)
            doScaleAnimtionIn(inWidth,helper.getView(R.id.iv))
            val outWidth = DensityUtils2.dpToPx(72f)
            doScaleAnimtionIn(outWidth,helper.getView(R.id.ivOut))
        }else{
            helper.setTextColor(R.id.tvTitle, Color.parseColor("#b3ffffff"))

            val inWidth = DensityUtils2.dpToPx(68f)
            doScaleAnimtionOut(inWidth,helper.getView(R.id.iv))
            val outWidth = DensityUtils2.dpToPx(72f)
            doScaleAnimtionOut(outWidth,helper.getView(R.id.ivOut))


            helper.setVisible(R.id.ivSelect,false)
        }

        // The badge is set on every bind for the same recycling reason, and a null item hides it.
        if(item?.isNeedPay == true){
            helper.setVisible(R.id.ivVip,true)
        }else{
            helper.setVisible(R.id.ivVip,false)
        }
    }

    /**
     * 恢复为给定宽度的正方形尺寸
     */
    private fun doScaleAnimtionOut(width: Int, view: View) {
        val params = view.layoutParams
        params.width = width
        params.height = width
        // Reassigning layoutParams, rather than only mutating the object, makes the view request a
        // new layout with the changed size.
        view.layoutParams = params
    }
    /**
     * 放大为给定宽度的 1.2 倍
     */
    fun doScaleAnimtionIn(width: Int, view: View) {
        val mParams = view.layoutParams
        // The result is truncated toward zero: a base of 204 px gives 244.8, stored as 244, and
        // the height copies it so the view stays square.
        mParams.width = (width * 1.2f).toInt()
        mParams.height = mParams.width
        view.layoutParams = mParams
    }
}
