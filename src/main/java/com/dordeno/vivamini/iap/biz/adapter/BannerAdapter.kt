/*
 * Fills a banner with BannerItem entries. Each page is inflated from item_iapbanner3 and shows a
 * title, a description and a background drawable taken from its item.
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

class BannerAdapter(mDatas: List<BannerItem>, private val activity: FragmentActivity?) :
        com.youth.banner.a.a_2<BannerItem, BannerAdapter.BannerViewHolder>(mDatas) {

    /**
     * Binds one item: desc goes to tvContent, title goes to tvTitle, and drawableId becomes the
     * ivBg background. position and size are not used.
     */
    override fun a(holder: BannerViewHolder, bean: BannerItem, position: Int, size: Int) {
        holder.contentText.text = bean.desc
        holder.titleText.text = bean.title
        holder.backgroundView.setBackgroundResource(bean.drawableId)
    }

    /**
     * Inflates with attachToRoot set to false, so the banner's RecyclerView attaches the view
     * itself.
     */
    override fun b(parent: ViewGroup, viewType: Int): BannerViewHolder = BannerViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_iapbanner3, parent, false))

    /**
     * Looks the three views up once per holder, so binding does no findViewById calls.
     */
    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val contentText: TextView = view.findViewById(R.id.tvContent)
        val titleText: TextView = view.findViewById(R.id.tvTitle)
        val backgroundView: ImageView = view.findViewById(R.id.ivBg)
    }
}
