/*
 * Backs a RecyclerView of template cards. It keeps the live template list and can splice a
 * coin-activity entry into it. It binds each card's badges and a Glide-loaded cover. It turns taps
 * into a template preview, or into a web or login flow. List changes arrive through
 * updateTemplates or addTemplates: they apply at once while firstLoad holds, otherwise they are
 * posted 100 ms later on the attached RecyclerView. Clicks from every holder feed one throttled
 * subject subscribed in init, and cover loading is gated on the fragment being resumed and
 * visible.
 */
package com.dordeno.vivamini.app.homeeffect

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.signature.ObjectKey
import com.dordeno.base.tools.ActivityUtils
import com.dordeno.base.tools.adapter.BaseAdapter
import com.dordeno.base.tools.untilDestroy
import com.dordeno.mini.event.EventTracker
import com.dordeno.mini.event.UserEventTracker
import com.dordeno.mobile.component.utils.SizeUtils
import com.dordeno.plugin.web.UrlOpener
import com.dordeno.vivamini.app.AppNavigator
import com.dordeno.vivamini.app.HomeConstants
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.VersionUpdateManager
import com.dordeno.vivamini.app.CurrentUserHolder
import com.dordeno.vivamini.bean.CoinActivityConfig
import com.dordeno.vivamini.bean.TemplateInfo
import com.dordeno.vivamini.router.user.UserRouter
import com.velnonex.rxlifehelper.d
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

open class TemplateAdapter(
    private val context: Context,
    private val fragmentWeak: WeakReference<Fragment>,
    private val templateData: MutableList<TemplateInfo>,
    private val key: String,
    private var groupCode: String?,
    private val listener: OnTemplateClickListener,
    onLoadListener: BaseAdapter.OnLoadListener
) : BaseAdapter<TemplateInfo>(context, templateData, onLoadListener) {
    /**
     * When 0, the coin entry may be inserted and the preview receives true; any other value, null
     * included, skips both.
     */
    private var insertIndex: Int? = null
    private var groupPosition: Int = 0
    /**
     * While true, updateTemplates and addTemplates apply their change at once instead of posting
     * it.
     */
    private var firstLoad: Boolean = true
    /**
     * Every card click pushes its holder here; the 1500 ms throttleFirst in init lets only the
     * first click of each window through.
     */
    private val clickSubject: PublishSubject<ViewHolder> = PublishSubject.create()
    /**
     * Built once from the first non-null coin config and then reused, so the contains() check
     * finds the same object and does not add it again.
     */
    private var coinTemplate: CoinH5Template? = null
    private var scrollState: Int = 0

    private var recyclerView: RecyclerView? = null

    /**
     * The last deferred change; each new update or add first removes it from the RecyclerView
     * queue, so only the newest one runs.
     */
    private var pendingRunnable: Runnable? = null

    /**
     * Subscribes only if the fragment is still reachable at construction, and ties the
     * subscription to that fragment through untilDestroy.
     */
    init {
        fragmentWeak.get()?.let {
            clickSubject
                .throttleFirst(1500L, TimeUnit.MILLISECONDS)
                .untilDestroy(it)
                .subscribe(
                    { holder ->
                        try {
                            // Caught here so a failing click is printed, instead of reaching the
                            // stream's error path and ending the subscription for later clicks.
                            onTemplateClicked(holder)
                        } catch (e: Exception) {
                            ErrorPrinter.INSTANCE.accept(e)
                        }
                    },
                    ErrorPrinter.INSTANCE
                )
        }
    }

    fun isFirstLoad(): Boolean = firstLoad

    fun setInsertIndex(insertIndex: Int?) {
        this.insertIndex = insertIndex
    }

    fun getInsertIndex(): Int? = insertIndex

    fun setGroupPosition(groupPosition: Int) {
        this.groupPosition = groupPosition
    }

    fun getGroupPosition(): Int = groupPosition

    fun getTemplates(): MutableList<TemplateInfo> = templateData

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Replaces the whole list. Otherwise the change is posted 100 ms later, and the runnable
     * checks firstLoad again to either re-enter this method or replace directly. Before the
     * adapter is attached, recyclerView is null and nothing is posted.
     */
    fun updateTemplates(templateData: List<TemplateInfo>) {
        pendingRunnable?.let { recyclerView?.removeCallbacks(it) }
        if (firstLoad) {
            replaceTemplates(templateData)
            return
        }

        pendingRunnable = Runnable {
            if (!isFirstLoad()) {
                updateTemplates(templateData)
            } else {
                replaceTemplates(templateData)
            }
        }
        recyclerView?.postDelayed(
            pendingRunnable, 100
        )
    }

    /**
     * 清空所有的模板信息
     */
    fun clearTemplates() {
        templateData.clear()
        notifyDataSetChanged()
    }

    /**
     * Refilling the same list keeps the reference shared with BaseAdapter, and the coin entry is
     * spliced in before the single redraw.
     */
    private fun replaceTemplates(templates: List<TemplateInfo>) {
        this.templateData.clear()
        this.templateData.addAll(templates)
        insertCoinTemplate()
        notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    private fun insertCoinTemplate() {
        // Stays null unless a current user exists, is valid and has the coin flag set; only then
        // does it take that user's coin config.
        var coinH5Config: CoinActivityConfig.CoinH5Config? = null
        if (CurrentUserHolder.getCurrentUser() != null) {
            if (CurrentUserHolder.getCurrentUser()?.isValid == true) {
                if (CurrentUserHolder.getCurrentUser()?.isIndex_template_coin_h5_show == true) {
                    CurrentUserHolder.getCurrentUser()?.let {
                        coinH5Config = it.index_template_coin_h5
                    }
                }
            }
        }
        if (coinH5Config != null && coinTemplate == null) {
            coinTemplate = CoinH5Template(coinH5Config!!)
        }
        coinTemplate?.let {
            // Needs a non-empty list at least as long as the config index, and the slot is capped
            // at size - 1. With index 3 and 10 items the entry goes to slot 3; with index 3 and 3
            // items it goes to slot 2.
            if (coinH5Config != null && insertIndex == 0) {
                if (templateData.isNotEmpty() && templateData.size >= (coinH5Config!!.index)) {
                    if (!templateData.contains(it)) {
                        templateData.add(
                            coinH5Config!!.index.coerceAtMost(templateData.size - 1),
                            it
                        )
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int = resolveItemViewType(position) ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createCustomViewHolder(parent, viewType) ?: TemplateViewHolder(
            parent,
            LayoutInflater.from(parent.context).inflate(R.layout.item_template, parent, false)
        )
    }

    class TemplateViewHolder(
        private val parent: ViewGroup,
        view: View
    ) : ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (bindCustomViewHolder(holder, position)) return
        val ivClose = holder.itemView.findViewById<ImageView>(R.id.ivClose)
        val template = templateData[position]
        holder.itemView.findViewById<ImageView>(R.id.tvVipFlag).visibility =
            if (template.isNeedPay) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = template.title
        /**
         * The New badge shows only in the new group and only for the first NEW_TEMPLATE_COUNT
         * positions; other rows hide it explicitly because holders are recycled.
         */
        if (groupCode == HomeConstants.NEW_GROUP_CODE) {
            if (position < HomeConstants.NEW_TEMPLATE_COUNT) {
                holder.itemView.findViewById<TextView>(R.id.tvNew).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvNew).visibility = View.GONE
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvNew).visibility = View.GONE
        }
        /**
         * Only the holder is forwarded; the click handler reads adapterPosition later, so shifted
         * rows resolve to their current item.
         */
        holder.itemView.setOnClickListener { clickSubject.onNext(holder) }
        if (template is CoinH5Template) {
            ivClose.visibility = View.VISIBLE
        } else {
            ivClose.visibility = View.GONE
        }
        ivClose.setOnClickListener {
            // The current position is used because earlier removals may have moved this row;
            // NO_POSITION means the holder is detached, so the tap is ignored.
            val closePosition = holder.adapterPosition
            if (closePosition == RecyclerView.NO_POSITION) return@setOnClickListener
            VersionUpdateManager.setCheckDisabled(true)
            templateData.removeAt(closePosition)
            notifyDataSetChanged()
        }
        //加载封面
        val fragment = fragmentWeak.get() ?: return

        //定义图片大小
        val coverWidth = (SizeUtils.getScreenWidth() - SizeUtils.dpToPx(42f) / 3).toInt()
        val coverHeight: Int = SizeUtils.dpToPx(200f).toInt()
        /**
         * Every cover is cached to disk and signed with key, so a different key makes Glide treat
         * all covers as new entries.
         */
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.bg_placeholder_yellow)
            .override(coverWidth, coverHeight)
            .signature(ObjectKey(key))

        val imageView = holder.itemView.findViewById<ImageView>(R.id.ivImg)
        /**
         * The query asks the image host to return the cover as WebP.
         */
        Glide.with(fragment)
            .applyDefaultRequestOptions(options)
            .load(template.coverUrl + "?x-oss-process=image/format,webp")
            .into(
                CoverImageTarget(
                    imageView,
                    fragment,
                    options,
                    template
                )
            )
    }

    private class CoverImageTarget(
        private val imageView: ImageView,
        private val fragment: Fragment,
        private val options: RequestOptions,
        private val template: TemplateInfo
    ) : DrawableImageViewTarget(imageView) {

        /**
         * Glide calls this when its lifecycle starts, and the superclass uses it to start an
         * animated cover. It is passed on only while the fragment is resumed and marked visible;
         * resumeAnimatedCovers can start such drawables later.
         */
        override fun onStart() {
            // 页面不可见时不开始加载
            if (fragment.isResumed && fragment.userVisibleHint) {
                super.onStart()
            }
        }
    }

    private fun onTemplateClicked(holder: ViewHolder) {
        if (ActivityUtils.getActivity(context)?.isFinishing == true) return
        val template = getTemplates()[holder.adapterPosition]
        if (template !is CoinH5Template) {
            trackTemplateClick(template)
            // Overwritten with the tapped template's group, so later binds and the preview use
            // that group.
            groupCode = template.templateGroupId
            listener.onTemplateClick(holder.adapterPosition)
            selectTemplate(template, holder.adapterPosition)
        } else {
            // The coin entry opens its web page for signed-in users; everyone else gets a tracking
            // event and the login screen.
            if (UserRouter.isLoggedIn()) {
                UrlOpener.open(template.url)
            } else {
                UserEventTracker.trackEvent("主页")
                UserRouter.showLogin(context as? FragmentActivity, null)
            }
        }
    }

    /**
     * Opens the preview with the template's index counted among ordinary templates only. For [A,
     * coin, B, C] at position 3, one coin entry is skipped, so indexWeight is 2.
     */
    private fun selectTemplate(template: TemplateInfo, position: Int) {
        val fragment = fragmentWeak.get()
        if (fragment != null) {
            d.a(fragment) {
                // 计算不含金币入口的位置
                val snapshot = templateData.toList()
                val indexWeight = withContext(Dispatchers.IO) {
                    var weight = 0
                    for (i in 0 until position) {
                        if (snapshot[i] !is CoinH5Template) {
                            weight++
                        }
                    }
                    weight
                }
                d.a(fragment)
                AppNavigator.openTemplatePreview(
                    (context as FragmentActivity),
                    template,
                    indexWeight,
                    groupPosition,
                    groupCode ?: "10086",
                    insertIndex == 0,
                    null
                )
            }
        }
    }

    protected open fun trackTemplateClick(template: TemplateInfo) {
        EventTracker
            .track(
                template.title,
                template.templateId
            )
    }

    /**
     * 加载更多模板
     */
    fun addTemplates(templateData: List<TemplateInfo>) {
        // Uses the same deferral as updateTemplates but appends, and the runnable re-enters
        // addTemplates or appends directly depending on firstLoad.
        pendingRunnable?.let { recyclerView?.removeCallbacks(it) }

        if (firstLoad) {
            appendTemplatesNow(templateData)
            return
        }

        pendingRunnable = Runnable {
            if (!isFirstLoad()) {
                addTemplates(templateData)
            } else {
                appendTemplatesNow(templateData)
            }
        }
        recyclerView?.postDelayed(
            pendingRunnable, 100
        )
    }

    /**
     * Appending first lets a list that only now reaches the config index receive the coin entry.
     */
    private fun appendTemplatesNow(templates: List<TemplateInfo>) {
        this.templateData.addAll(templates)
        insertCoinTemplate()
        notifyDataSetChanged()
    }

    /**
     * Requests resume only while the fragment is resumed and visible and scrollState is 0;
     * otherwise they are paused, unless they already are.
     */
    private fun updateGlideRequests() {
        val fragment = fragmentWeak.get() ?: return
        val requestManager = Glide.with(fragment)
        if (fragment.isResumed && fragment.userVisibleHint && scrollState == 0) {
            requestManager.resumeRequests()
        } else {
            if (!requestManager.isPaused) {
                requestManager.pauseRequests()
            }
        }
    }

    /**
     * Refreshes the pause state first, then restarts stopped animated covers on the attached rows,
     * skipping them while requests stay paused.
     */
    fun resumeAnimatedCovers() {
        val fragment = fragmentWeak.get() ?: return
        updateGlideRequests()

        val recyclerView = this.recyclerView ?: return
        for (i in 0 until recyclerView.childCount) {
            val view = recyclerView[i]
            val imageView = view.findViewById<ImageView?>(R.id.ivImg) ?: continue
            if (Glide.with(fragment).isPaused) continue
            val drawable = imageView.drawable
            if (drawable is Animatable && !(drawable as Animatable).isRunning) {
                (drawable as Animatable).start()
            }
        }
    }

    /**
     * One shared instance serves as the click stream's error callback and also takes exceptions
     * caught in click handling; it only prints the stack trace.
     */
    private class ErrorPrinter private constructor() : Consumer<Throwable> {
        override fun accept(throwable: Throwable) = printError(throwable)

        fun printError(e: Throwable) {
            e.printStackTrace()
        }

        companion object {
            val INSTANCE = ErrorPrinter()
        }
    }

    interface OnTemplateClickListener {
        fun onTemplateClick(position: Int)
    }
}
