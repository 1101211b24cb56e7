/*
 * Binds a home-screen list that mixes three item kinds (type 1 normal template, type 2 banner,
 * type 3 ad) and turns template clicks into a preview screen. Normal-item clicks are pushed into
 * clickSubject as MalTemplateHolder events, and the subscription built in init handles them: it
 * reports the click, rebuilds a banner-free and ad-free template list, finds the clicked
 * template's index, caches the list, notifies the PositionListener and opens the preview. The
 * templateGroupId field is shared by binding, which uses it for the tvNew badge, and by the click
 * path, which overwrites it with the clicked template's group before navigating.
 */
package com.dordeno.vivamini.app.homeeffect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.base.tools.GlideUrlHelper
import com.dordeno.base.tools.bindUntilDestroy
import com.dordeno.mini.event.EventTracker2
import com.dordeno.mobile.component.utils.DimensionUtils
import com.dordeno.vivamini.app.AppConfig
import com.dordeno.vivamini.app.FromSourceResolver
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.TemplateNavigator
import com.dordeno.vivamini.app.VersionUpdateManager
import com.dordeno.vivamini.bean.RedirectInfo
import com.dordeno.vivamini.bean.Template
import com.dordeno.vivamini.router.AdRouter
import com.dordeno.vivamini.router.user.UserRouter
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

class TemplateAdapterNew(
    private val context: Context,
    private val fragmentWeak: WeakReference<Fragment>, val templateData: List<TemplateItem>,
    private val key: String,
    private var templateGroupId: String?,
    private val listener: PositionListener
) :
    BaseMultiItemQuickAdapter<TemplateItem, BaseViewHolder>(templateData)  {

    /**
     * Only changed through setDataSize; it is logged and passed to the preview as the total count,
     * and is never derived from the list itself.
     */
    private var dataSize = 0
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE

    private val clickSubject = io.a.i.b_2.i<MalTemplateHolder>()

    /**
     * Fits a banner bitmap to the ivBb width while keeping its aspect ratio, e.g. a 600x400 bitmap
     * in a 300 px wide view becomes 300x200 (300 * 400 / 600).
     */
    class BitmapResourceTarget(private val holder: BaseViewHolder) :
        com.bumptech.glide.e.a.f<Bitmap>() {

        override fun onResourceReady(
            resource: Bitmap,
            transition: com.bumptech.glide.e.b.d<in Bitmap>?
        ) {
            setBitmapResource(resource, transition)
        }

        private fun setBitmapResource(
            resource: Bitmap,
            transition: com.bumptech.glide.e.b.d<in Bitmap>?
        ) {
            try {
                val imageView = holder.itemView.findViewById<ImageView>(R.id.ivBb)
                val iw = imageView.width
                val w = resource.width.toFloat()
                val h = resource.height.toFloat()
                var ih = (iw * h / w).toInt()
                // Scaling happens only when both bitmap dimensions are positive; any exception,
                // such as createScaledBitmap rejecting a zero view width before layout, is
                // swallowed and leaves the view unchanged.
                if (w > 0 && h > 0) {
                    val rawCoverBitmap = Bitmap.createScaledBitmap(resource, iw, ih, true)
                    val rawBb = holder.itemView.findViewById<ImageView>(R.id.ivBb)
                    rawBb.setImageBitmap(rawCoverBitmap)
                }
            } catch (e: java.lang.Exception) {
            }
        }
    }

    init {
        // The click subscription exists only if the fragment is still alive when the adapter is
        // built; otherwise clicks pushed into clickSubject are not handled here.
        fragmentWeak.get()?.let { fragment ->
            clickSubject
                .d(1500, TimeUnit.MILLISECONDS)
                .bindUntilDestroy(fragment)
                .a(io.a.a.b.a_2.a())
                .a({ event ->
                    val activity = ActivityUtil.findActivity(context)
                    if (activity != null) {
                        // Clicks that arrive while the host activity is finishing are dropped
                        // before any reporting or navigation.
                        if (activity.isFinishing) return@a
                    }
                    // report
                    reportTemplateClick(event.data as Template)
                    // Banners and ads are skipped so indices match the preview's list, e.g. data
                    // [banner, A, ad, B] yields [A, B], and clicking B gives index 1 rather than
                    // adapter position 3.
                    val newportaitTemplates = ArrayList<Template?>()
                    for (templateItem in (data as MutableList<TemplateItem?>?)!!) {
                        if (templateItem is BannerTemplate || templateItem is AdTemplate) {
                            continue
                        }
                        newportaitTemplates.add(TemplateItem.getTemplate(templateItem))
                    }
                    // Stays -1 if no template in the filtered list has the clicked templateId;
                    // that -1 is still passed to the listener and the preview.
                    var currentIndex: Int = -1
                    for (i in newportaitTemplates.indices) {
                        if (newportaitTemplates[i]?.templateId == event.data.templateId) {
                            currentIndex = i
                            break;
                        }
                    }
                    // The filtered list is cached before navigation so the preview screen can read
                    // the same ordering the index refers to.
                    HomeEffectDataHolder.setCachedTemplates(newportaitTemplates)
                    templateGroupId = event.data.templateGroupId;
                    listener.onPositionChanged(currentIndex)
                    goPreview(event.holder, TemplateItem.getTemplate(event.data), currentIndex);
                }, ErrorConsumer)
        }

        // These view type numbers must match the itemViewType checks in convertItem.
        addItemType(1, R.layout.item_template)
        addItemType(2, R.layout.item_template_banner)
        addItemType(3, R.layout.item_template_ad)
    }

    fun getDataSize(): Int {
        return dataSize
    }

    fun setDataSize(dataSize: Int) {
        this.dataSize = dataSize
    }

    fun setTemplateGroupIdValue(id: String?) {
        templateGroupId = id
    }

    override fun convert(holder: BaseViewHolder, item: TemplateItem) {
        convertItem(holder,item)
    }

    /**
     * Dispatches on the holder's view type; a banner or ad slot whose item is not the matching
     * class is left unbound.
     */
    protected open fun convertItem(helper: BaseViewHolder, item: TemplateItem) {
        if (2 == helper.itemViewType) { //banner
            (item as? BannerTemplate ?: return).apply {
                bindBannerItem(helper, this)
            }
        } else if (1 == helper.itemViewType) { //common template
            bindNormalItem(helper, item)
        } else if (3 == helper.itemViewType) { //ad
            (item as? AdTemplate ?: return).apply {
                val adView = view
                if (adView != null){
                    // Clearing the container first removes an ad left over from a recycled holder;
                    // the ad view is then detached from its old parent, because Android does not
                    // let a View have two parents.
                    helper.itemView.findViewById<FrameLayout>(R.id.flAd)
                        .removeAllViews()
                    // detach the ad view from its previous parent before adding it here
                    (adView.parent as? ViewGroup)?.removeView(adView)
                    helper.itemView.findViewById<FrameLayout>(R.id.flAd)
                        .addView(adView)
                }
            }
        }
    }

    private fun bindBannerItem(holder: BaseViewHolder, banner: BannerTemplate) {
        Glide.with(context)
            .d()
            .a(banner.images)
            .a(BitmapResourceTarget(holder))
        // Banner taps require login; a logged-out user is sent to login and nothing is tracked or
        // navigated.
        holder.itemView.findViewById<ImageView>(R.id.ivBb).setOnClickListener {
            if (!UserRouter.isLoggedIn()) {
                UserRouter.goLogin(fragmentWeak.get()?.activity, null)
                return@setOnClickListener
            }
            banner.redirectInfo?.let {
                // Nothing happens if the banner has no redirectInfo or it does not parse into a
                // RedirectInfo.
                val redirectInfo = RedirectInfo.fromString(it , object :
                    TypeToken<RedirectInfo<HashMap<String, String>>>() {}.type) as RedirectInfo<HashMap<String, String>>?
                redirectInfo?.let {
                    EventTracker2.instance.logIndexBannerClick(banner.images)
                    // Assumes the adapter's context is a FragmentActivity; any other context fails
                    // this cast.
                    AdRouter.navigate(context as FragmentActivity, it)
                }
            }
        }
    }

    private fun bindNormalItem(helper: BaseViewHolder, item: TemplateItem) {

        val transitionImageView = helper.getView<View>(R.id.ivImg);
        // Set before the empty-item check, so placeholder rows also get a transition name.
        transitionImageView.setTransitionName(helper.adapterPosition.toString()); // the adapter position is used as the shared element transition name

        // An item with neither a templateId nor a cover URL is hidden with INVISIBLE, so it still
        // takes up its space in the grid.
        if (TextUtils.isEmpty(item.templateId) && TextUtils.isEmpty(item.coverUrl)) {
            helper.itemView.visibility = View.INVISIBLE;
            return
        }
        helper.itemView.visibility = View.VISIBLE;


        val ivDelete = helper.itemView.findViewById<ImageView>(R.id.ivClose)
        helper.setVisible(R.id.tvVipFlag, item.isNeedPay)
        helper.setText(R.id.tvTitle,item.title)
        // The tvNew badge gets true only in the AppConfig.channelId group and only at adapter
        // positions up to AppConfig.sCounter; with sCounter 5, positions 0 to 5 get true and later
        // ones get false.
        if (templateGroupId == AppConfig.channelId) {
            if (helper.adapterPosition <= AppConfig.sCounter) {
                helper.setGone(R.id.tvNew, true)
            } else {
                helper.setGone(R.id.tvNew, false)
            }
        } else {
            helper.setGone(R.id.tvNew, false)
        }

        helper.itemView.setOnClickListener {
            // The holder is sent with the item so goPreview can use this row's ivImg as the shared
            // element.
            clickSubject.onNext(MalTemplateHolder(item, helper))
        }
        ivDelete.setOnClickListener {
            VersionUpdateManager.setUpdateChecked(true)
            val position = helper.adapterPosition
            // NO_POSITION means the holder is no longer bound to a row, for example during
            // removal, so there is nothing valid to delete.
            if (position == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            // The position indexes data directly, so it counts banner and ad rows too; the full
            // refresh re-binds every row, which also updates the position-based transition names
            // and tvNew badges.
            data.removeAt(position)
            notifyDataSetChanged()
        }
        val owner = fragmentWeak.get()
        owner?.let { fragment ->
            val width =
                (DimensionUtils.getScreenWidth() - DimensionUtils.dp(14f * 3) / 3).toInt()
            val options = com.bumptech.glide.e.g()
                .b(true)
                .b(com.bumptech.glide.load.b.i.d)
                .a(R.drawable.bg_placeholder_yellow)
                .a(width, DimensionUtils.dp(200f).toInt())
                .b(com.bumptech.glide.f.c_2(key))
            // Runs on every bind, not only the first, and assumes normal items are Template
            // instances.
            TemplateEventReporter.reportTemplate(item as Template)
            val commonImageView = helper.getView<ImageView>(R.id.ivImg)

            Glide.with(fragment)
                .b(options)
                .a(GlideUrlHelper.toGlideUrl(item.coverUrl))
                .a(
                    Glide.with(fragment).a(
                        item.coverUrl
                    )
                )
                .a(FragmentVisibleTarget(commonImageView,commonImageView,fragment, options, item))
        }
    }

    /**
     * click event
     */
    private data class MalTemplateHolder(val data: TemplateItem, val holder: BaseViewHolder)

    /**
     * Its onStart forwards to the base class only while the fragment is resumed and visible to the
     * user, so loads started for a hidden page skip that step.
     */
    internal class FragmentVisibleTarget(
        private val imageView:ImageView?,
        v: ImageView,
        private val fragment: Fragment,
        private val options: com.bumptech.glide.e.g?,
                                         private val item: TemplateItem?
    ) : com.bumptech.glide.e.a.c_2(v) {
        override fun onStart() {
            if (fragment.isResumed&&fragment.userVisibleHint) {
                super.onStart()
            }
        }
    }


    /**
     * The source passed to tracking is resolved from the fragment, which may already be gone, so
     * null can be passed.
     */
    protected open fun reportTemplateClick(template: Template) {
        EventTracker2.instance.logIndexTemplateClick(template.title,
            template.templateId, FromSourceResolver.resolveFrom(fragmentWeak.get()))
    }

    private object ErrorConsumer : io.a.d.f<Throwable> {
        /**
         * Errors from the click subscription are only printed.
         */
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    interface PositionListener {
        /**
         * Receives the index within the banner-free and ad-free template list, or -1 when the
         * clicked template was not found there.
         */
        fun onPositionChanged(position: Int)
    }

    private fun updateGlideRequests() {
        fragmentWeak.get()?.let {
            val glide = Glide.with(it)
            // Glide requests for the fragment are handled one way only when the fragment is
            // resumed, visible and not scrolling; in every other case the other branch runs,
            // guarded by glide.a().
            if (it.isResumed && it.userVisibleHint && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                glide.c()
            } else {
                if (!glide.a()) {
                    glide.b()
                }
            }
        }
    }

    /**
     * Does nothing once the fragment has been released; otherwise it refreshes the Glide request
     * state first and then restarts stopped animated covers.
     */
    fun startVisibleAnimations() {
        val fragment = fragmentWeak.get() ?: return
        updateGlideRequests()
        recyclerView?.let { recyclerView ->
            val totalCount = recyclerView.childCount
            // Only child views currently attached to the RecyclerView are visited; rows without
            // ivImg are skipped.
            for (i in 0 until totalCount) {
                val imageView = recyclerView[i].findViewById<ImageView>(R.id.ivImg)?:continue
                imageView.let {
                    val glide = Glide.with(fragment)
                    if (!glide.a()) {
                        val animatable = (imageView.drawable as? Animatable)
                        // Only drawables that are Animatable and not already running are started,
                        // so repeated calls do not restart playing animations.
                        if (animatable != null && !animatable.isRunning) {
                            animatable.start()
                        }
                    }
                }
            }
        }
    }

    private fun goPreview(holder: BaseViewHolder, template: Template, pos: Int) {
        Log.e("TemplateAdapterNew",
            "goPreview position" + pos + " dataSize" + dataSize + " templateGroupId" + templateGroupId + " template" + template.templateId)
        // The clicked row's ivImg is the shared element; pos is passed in two argument slots, and
        // a null templateGroupId becomes an empty string.
        TemplateNavigator.openPreview(context as FragmentActivity, holder.itemView.findViewById(R.id.ivImg),
            template, pos,
            dataSize, templateGroupId?:"", false, pos, null
        );
    }

    companion object

}
