/*
 * Shows a grid of template groups, with an optional free slot at position 0 for users who are not
 * pro. The slot's image url is held in a companion field shared by every adapter instance and is
 * fetched once from the VIP setting while it is still null. setTemplates copies the groups and
 * inserts a configured H5 entry before refreshing the view. onBindViewHolder moves every position
 * back by one when the free slot shows. Its click handler then picks one of three targets: the
 * purchase page, the H5 page, or the effect screen with an index that leaves out the H5 entry.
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
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.base.tools.WebTool
import com.dordeno.base.tools.untilDestroy
import com.dordeno.mini.event.EventConfig
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.TemplateNavigator
import com.dordeno.vivamini.app.VersionUpdateManager
import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.model.AppConfig
import com.dordeno.vivamini.bean.TemplateGroup
import com.dordeno.vivamini.router.iap.IapRouter
import com.dordeno.vivamini.router.user.UserRouter
import com.peltebex.plugin.retrofit.AppRetrofit
import com.peltebex.plugin.retrofit.constant.ApiConstants
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

class EffectListAdapter(private val fragment: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val templates = ArrayList<TemplateGroup>()
    /**
     * Built once per adapter on the first setTemplates that finds H5 config, then reused so that
     * contains() and indexOf() match the same instance.
     */
    private var indexTemplate: IndexTemplateEntry? = null
    private var isPro: Boolean = false

    /**
     * Marks the H5 entry inside templates so clicks can tell it apart from ordinary groups.
     */
    class IndexTemplateEntry(val h5: AppConfig.IndexTemplateH5) : TemplateGroup()


    init {
        if (freeTemplateUrl == null) {
            val single = AppRetrofit.createSingle(ApiService::class.java)
                    .flatMap { apiService -> apiService.getSetting(ApiConstants.CONFIG_VIP) }
            // untilDestroy ties the request to the fragment, so results after destruction are
            // dropped; the callbacks run on the main thread because they notify the adapter.
            single.untilDestroy(fragment)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        if (response != null && response.data != null) {
                            val json = JSONObject(response.data!!)
                            // Without the key the url stays null: no free slot, and the next
                            // adapter asks again.
                            setFreeTemplateUrl(json.optString("freeTemplateUrl", null))
                            // The free slot may have just appeared, which changes the item count.
                            notifyDataSetChanged()
                        }
                        // Runs whether or not data came back, so a pro state that changed while
                        // the request was pending still updates the list.
                        refreshProState()
                    }, { it.printStackTrace() })
        }
        /**
         * Set at construction; only refreshProState changes it later.
         */
        isPro = IapRouter.isPro()
    }


    @SuppressLint("CheckResult")
    fun setTemplates(templateData: List<TemplateGroup>) {
        // The list is rebuilt from scratch, so the H5 entry is added again on every call.
        templates.clear()
        templates.addAll(templateData)
        insertIndexTemplate()
        notifyDataSetChanged()
    }

    private fun showFreeItem(): Boolean {
        // The slot needs both conditions: a pro user never sees it, and without a url there is
        // nothing to show.
        return !isPro && freeTemplateUrl != null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return EffectViewHolder(
                parent,
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_template_package, parent, false))
    }

    override fun getItemCount(): Int {
        return templates.size + if (showFreeItem()) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var adjustedPosition = position
        // For example, with the free slot shown and 3 groups, the count is 4; position 0 becomes
        // -1, the free slot, and position 2 becomes templates[1].
        adjustedPosition -= if (showFreeItem()) 1 else 0


        // At -1 the index is clamped to 0, so the free slot borrows templates[0] as its category;
        // with no groups, category is null.
        val category = if (templates.isEmpty()) null else
            templates[adjustedPosition.coerceAtLeast(0)]

        if (adjustedPosition == -1) {
            val builder = Glide.with(fragment)
                    .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.bg_placeholder_y))
                    .load(freeTemplateUrl)
            builder.into(holder.itemView.findViewById<ImageView>(R.id.ivImg))
        } else {
            val builder = Glide.with(fragment)
                    .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.bg_placeholder_y))
                    .load(category?.imageUrl)
            builder.into(holder.itemView.findViewById<ImageView>(R.id.ivImg))
        }

        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = category?.name
        // The title is set but always hidden.
        tvTitle.visibility = View.GONE


        val container = holder.itemView.findViewById<CardView>(R.id.cvContainer)
        container.setOnClickListener { v ->
            if (holder.adapterPosition == 0 && showFreeItem()) {
                val activity = ActivityUtil.getFragmentActivity(v.context)
                IapRouter.launchIapPage(activity)
            } else {
                if (category is IndexTemplateEntry) {
                    if (UserRouter.hasLogin()) {
                        WebTool.open(category.h5.url)
                    } else {
                        // 先登录
                        EventConfig.language = "主页"
                        UserRouter.startLogin(container.context as? FragmentActivity, null)
                    }
                } else {
                    // The index passed on excludes the inserted H5 entry, so it counts only the
                    // groups given to setTemplates.
                    TemplateNavigator.showHomeEffect(container.context as FragmentActivity, this.adjustedPosition(adjustedPosition))
                    EventTracker.trackIndexCompilationClick(category?.name)
                }
            }
        }
    }

    /**
     * For example, with the H5 entry at index 1, group position 3 maps to 2, while position 0
     * stays 0; with no entry the position is returned unchanged.
     */
    private fun adjustedPosition(position: Int): Int {
        val indexTemplate = indexTemplate ?: return position
        return if (templates.indexOf(indexTemplate) < position) {
            position - 1
        } else {
            position
        }
    }

    fun refreshProState() {
        // Keeps the old value so the full rebind runs only when the pro state actually changes.
        val isPro = isPro
        this.isPro = IapRouter.isPro()
        if (isPro != this.isPro) {
            notifyDataSetChanged()
        }
    }

    private fun insertIndexTemplate() {
        val response = VersionUpdateManager.getIndexTopH5Data()
        val indexTemplate = response?.data?.index_template_h5
        // Only the first config seen builds the entry; later title or cover changes in the config
        // do not replace it.
        if (indexTemplate != null && this.indexTemplate == null) {
            this.indexTemplate = IndexTemplateEntry(indexTemplate).apply {
                name = indexTemplate.title
                imageUrl = indexTemplate.coverUrl
            }
        }

        // Uses the freshly read config, so if the config no longer has the H5 data, the stored
        // entry is not inserted.
        if (indexTemplate != null) {
            // Guards against a duplicate when the incoming data already holds this same entry.
            if (!templates.contains(this.indexTemplate!!)) {
                // For example, an index of 5 with 3 groups becomes 3, and a missing index becomes
                // 0.
                val configIndex = (this.indexTemplate?.h5?.index ?: 0).coerceIn(0, templates.size)
                // A configured index outside 0..templates.size is clamped into that range, so
                // the entry goes first or last.
                templates.add(configIndex, this.indexTemplate!!)
            }
        }
    }

    class EffectViewHolder(private val group: ViewGroup, itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * Static, so a url fetched by one adapter serves later ones and stops them from fetching
         * again.
         */
        private var freeTemplateUrl: String? = null

        fun setFreeTemplateUrl(url: String?) {
            freeTemplateUrl = url
        }
    }
}
