/*
 * Feeds banner items into a carousel: each page inflates an image view, loads the item's image
 * through Glide with rounded corners, and on tap parses the item's redirect string into a wrapper
 * of string pairs and hands it to the router with the host activity. A tap does nothing when the
 * redirect is null, parsing yields null, or the adapter was built without an activity.
 */
package com.dordeno.vivamini.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dordeno.mini.event.EventTracker
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.bean.BannerItem
import com.dordeno.vivamini.bean.JsonWrapper
import com.dordeno.vivamini.router.Router
import com.google.gson.reflect.TypeToken
import com.dordeno.vivamini.app.adapter.BannerAdapter
import java.util.HashMap

class BannerItemAdapter(mDatas: List<BannerItem>, val activity: FragmentActivity?) : BannerAdapter<BannerItem, BannerItemAdapter.BannerViewHolder>(mDatas) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false)
        return BannerViewHolder(view)
    }

    /**
     * Built anew on every read, with a corner radius of 65 dp converted to pixels for the current
     * screen density.
     */
    private val requestOptions: RequestOptions
        private get() = RequestOptions.bitmapTransform(RoundedCorners((DensityUtils.dp2px(65f)).toInt()))

    override fun onBindView(holder: BannerViewHolder, data: BannerItem, position: Int, size: Int) {
        val requestOptions = requestOptions
        // The same images value serves as both the Glide load source and the label sent with the
        // click event.
        Glide.with(holder.imageView).load(data.images).apply(requestOptions).into(holder.imageView)
        // The click is tracked only once the wrapper and the activity are both non-null, so a tap
        // that cannot navigate records no event.
        holder.imageView.setOnClickListener { v: View? ->
            data.redirectInfo?.let {
                val jsonWrapper: JsonWrapper<HashMap<String, String>>? = JsonWrapper.fromString(it, object : TypeToken<JsonWrapper<HashMap<String, String>>>() {}.type)
                jsonWrapper?.let {
                    activity?.let {
                        EventTracker.trackClick(data.images)
                        Router.navigate(activity, jsonWrapper)
                    }
                }
            }
        }
    }

    /**
     * The layout item_banner must contain an ImageView with id iv, or this lookup fails when the
     * holder is built.
     */
    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.iv)
    }

}
