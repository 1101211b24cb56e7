/*
 * Shows the home screen's template groups in a RecyclerView, with one optional free-template row
 * ahead of them that opens the purchase screen. That row is listed only while the user is not VIP
 * and freeTemplateUrl is known. The URL lives in the companion, so every adapter shares it, and
 * only an adapter created while it is still null fetches it from the settings API. Item count,
 * bind positions and click handling each recompute the same one-row offset, so isVip and
 * freeTemplateUrl should change only together with notifyDataSetChanged().
 */
package com.dordeno.vivamini.app.homeeffect

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dordeno.base.tools.ContextUtils
import com.dordeno.base.tools.RxLifecycle
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.app.ActionDialogs
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.model.TemplateGroup
import com.dordeno.vivamini.router.iap.IapRouter
import com.peltebex.plugin.retrofit.AppRetrofit
import com.peltebex.plugin.retrofit.config.ConfigKey
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

class HomeEffectAdapter2(private val fragment: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Shared by all instances; once it is non-null, later adapters skip the settings request
         * in init.
         */
        private var freeTemplateUrl: String? = null
        fun setFreeTemplateUrl(url: String?) {
            freeTemplateUrl = url
        }
    }
    private val templates: MutableList<TemplateGroup> = ArrayList()

    private var isVip = false

    init {
        if (freeTemplateUrl == null) {
            RxLifecycle.bindLifecycle(AppRetrofit.async4Api(ApiService::class.java)
                    .a { it.getSetting(ConfigKey.KEY_CONFIG_VIP) }, fragment)
                    .a(AndroidSchedulers.mainThread())
                    .a({
                        val data = it?.data
                        if (data != null) {
                            // A missing key leaves the URL null and the free row hidden; a found
                            // key adds a row, hence the full refresh.
                            freeTemplateUrl = JSONObject(data).optString("freeTemplateUrl", null)
                            notifyDataSetChanged()
                        }
                        refreshVipStatus()
                    }, { it.printStackTrace() })
        }

        // Read synchronously so the first layout already reflects VIP state; the async callback
        // reads it again through refreshVipStatus.
        isVip = IapRouter.isVip()
    }

    @SuppressLint("CheckResult")
    fun setTemplates(templateData: List<TemplateGroup>) {
        templates.clear()
        templates.addAll(templateData)
        notifyDataSetChanged()
    }

    private fun shouldShowFreeEntry(): Boolean = !isVip && freeTemplateUrl != null

    fun refreshVipStatus() {
        val pastVipStatus = isVip
        isVip = IapRouter.isVip()
        // Notifies only on a change, because a flip adds or removes the leading free row.
        if (pastVipStatus != isVip) {
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TemplateViewHolder(parent, LayoutInflater.from(parent.context)
                .inflate(R.layout.item_template_package, parent, false))
    }

    /**
     * Example: not VIP, URL known and 3 groups gives 4 rows; a VIP user sees 3.
     */
    override fun getItemCount(): Int = (if (shouldShowFreeEntry()) 1 else 0) + templates.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        // When the free template entry is shown it takes the first position, which maps to -1
        val mIndex = index - (if (shouldShowFreeEntry()) 1 else 0)

        // For the free row (mIndex -1) this reads templates[0], so item is the first group, not
        // null, unless the list is empty.
        val item = if (templates.isEmpty()) null else templates[Math.max(mIndex, 0)]

        if (mIndex == -1) {
            Glide.with(fragment)
                .b(RequestOptions()
            .a(R.drawable.bg_placeholder_y))
                    .load(freeTemplateUrl)
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivImg))
        } else {
            Glide.with(fragment)
                    .b(RequestOptions()
                            .a(R.drawable.bg_placeholder_y))
                    .load(item?.imageUrl)
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivImg))
        }

        val title = holder.itemView.findViewById<TextView>(R.id.tvTitle)
        title.text = item?.name
        // The title is filled in but always hidden.
        title.visibility = View.GONE

        val cvContainer = holder.itemView.findViewById<CardView>(R.id.cvContainer)
        cvContainer.setOnClickListener {

            // shouldShowFreeEntry() is checked again at click time, so if VIP state or the URL
            // changed since binding, the click falls through to opening a template group.
            if (holder.e() == 0 && shouldShowFreeEntry()) {
                IapRouter.openPurchase(ContextUtils.findActivity(it.context))
                return@setOnClickListener
            }

            // mIndex is captured at bind time: with the free row shown, position 2 gives 1.
            ActionDialogs.openTemplateGroup(cvContainer.context as FragmentActivity, mIndex)
            EventTracker.onTemplateGroupClick(item?.name)
        }
    }
}
