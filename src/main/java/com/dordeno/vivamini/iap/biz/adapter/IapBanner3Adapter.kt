/*
 * Supplies banner pages from a list of Iap3BannerBean. Each page inflates item_iapbanner3 and
 * shows the bean's title, description and background drawable.
 */
package com.dordeno.vivamini.iap.biz.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.vivamini.iap.R
import com.youth.banner.adapter.BannerAdapter

class IapBanner3Adapter(mDatas: List<Iap3BannerBean>, val activity: FragmentActivity?) : BannerAdapter<Iap3BannerBean, IapBanner3Adapter.BannerViewHolder>(mDatas) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        // attachToRoot is false because the RecyclerView adds the view itself. The parent is
        // passed so that layout params from the XML apply.
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_iapbanner3, parent, false)
        return BannerViewHolder(inflate)
    }

    override fun onBindView(holder: BannerViewHolder, bean: Iap3BannerBean, position: Int, size: Int) {
        holder.tvContent.text = bean.desc
        holder.tvTitle.text = bean.title
        // drawableId must be a valid drawable resource id. It is set as the view's background, not
        // as the ImageView's image source.
        holder.ivBg.setBackgroundResource(bean.drawableId)
    }

    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvContent: TextView = view.findViewById(R.id.tvContent)
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        var ivBg: ImageView = view.findViewById(R.id.ivBg)
    }
}
