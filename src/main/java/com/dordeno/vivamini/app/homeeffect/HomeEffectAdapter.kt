/*
 * Shows a list of templates in a RecyclerView that can load more rows, loading each cover image
 * with Glide and opening a preview or a web page when a row is tapped. Row taps go into a
 * PublishSubject, which throttles them, ties them to the fragment's lifecycle and sends each one
 * to the login, web or preview path. setTemplates and addTemplates write into the shared
 * templateData list, then mergeSpecialTemplates puts in the CoinTemplate row and up to three rows
 * from CurrentTemplateHolder. The host calls updateAnimatedImages to pause or resume Glide and to
 * start or stop animated covers based on fragment visibility.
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.signature.ObjectKey
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.base.tools.WebTool
import com.dordeno.base.tools.untilDestroy
import com.dordeno.base.tools.loadmore.LoadMoreAdapter
import com.dordeno.mini.event.EventConfig
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.app.CurrentTemplateHolder
import com.dordeno.vivamini.app.GlobalHolder
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.TemplateNavigator
import com.dordeno.vivamini.app.VersionUpdateManager
import com.dordeno.vivamini.model.TemplateInfo
import com.dordeno.vivamini.router.user.UserRouter
import com.velnonex.rxlifehelper.awaitLifecycle
import com.velnonex.rxlifehelper.launchWithLifecycle
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

open class HomeEffectAdapter(
    private val context: Context,
    private val fragmentRef: WeakReference<Fragment>,
    private val templateData: ArrayList<TemplateInfo>,
    glidePageKey: String,
    private val pageKey: String?,
    onLoadListener: LoadMoreAdapter.OnLoadMoreListener
) :
    LoadMoreAdapter(context, templateData, onLoadListener) {

    /**
     * Carries each tapped holder from the click listeners to the single subscription set up in
     * init.
     */
    private val clickSubject = PublishSubject.create<RecyclerView.ViewHolder>()

    init {
        fragmentRef.get()?.let {
            // Only the first tap in each 1.5 second window gets through, so a double tap opens one
            // screen. The subscription is made only if the fragment still exists at construction;
            // otherwise taps are dropped. An error ends the stream and goes to ErrorLogger.
            clickSubject.throttleFirst(1500, TimeUnit.MILLISECONDS)
                .untilDestroy(it)
                .subscribe({
                    val activity = ActivityUtil.getActivity(context)
                    if (activity != null && activity.isFinishing) {
                        return@subscribe
                    }

                    // The position is read when the event is handled, not when it was bound, so it
                    // follows later inserts and removals; a row between layouts has none and is skipped.
                    val templateInfo = templateData.getOrNull(it.adapterPosition) ?: return@subscribe
                    // A CoinTemplate row opens its URL for a logged-in user and starts login
                    // otherwise; it never reaches click tracking or the preview.
                    if (templateInfo is CoinTemplate) {
                        if (UserRouter.hasLogin()) {
                            WebTool.open(templateInfo.getUrl())
                        } else {
                            EventConfig.language = "主页"
                            UserRouter.startLogin(context as? FragmentActivity, null)
                        }
                        return@subscribe
                    }

                    trackTemplateClick(templateInfo)
                    openTemplate(templateInfo, it.adapterPosition)
                }, ErrorLogger)
        }
    }

    /**
     * The signature built from glidePageKey is part of Glide's cache key, so the same URL under
     * another page key is cached as a separate entry.
     */
    private var glideOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(R.drawable.bg_placeholder_yellow)
        .signature(ObjectKey(glidePageKey))

    private var recyclerView: RecyclerView? = null
    /**
     * updateGlideRequests reads this and resumes requests only while it is SCROLL_STATE_IDLE.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    var tabType: Int? = null
    var sourceType = 0
    private var coinTemplate: CoinTemplate? = null
    /**
     * While false, setTemplates and addTemplates do not apply their list right away; they check
     * again every 100 ms until it is true.
     */
    var immediate: Boolean = true
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Rows that are not the load-more footer get view type 0, and onCreateViewHolder builds a
     * TemplateViewHolder for that type.
     */
    override fun getItemViewType(position: Int): Int {
        val result = getLoadMoreViewType(position)
        return result ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createLoadingHolder(parent, viewType) ?: TemplateViewHolder(
            parent,
            LayoutInflater.from(parent.context).inflate(R.layout.item_template, parent, false)
        )
    }

    /**
     * Returns early for the load-more row, so templateData[position] is read only for template
     * rows.
     */
    override fun onBindViewHolder(b: RecyclerView.ViewHolder, position: Int) {
        if (bindLoadingHolder(b, position)) {
            return
        }
        val close = b.itemView.findViewById<ImageView>(R.id.ivClose)
        val templateInfo = templateData[position]
        b.itemView.findViewById<TextView>(R.id.tvVipFlag).visibility =
            if (templateInfo.isNeedPay) View.VISIBLE else View.GONE
        b.itemView.findViewById<TextView>(R.id.tvTitle).text = templateInfo.title

        // The listener sends the holder itself, not the position, so the subscriber can read the
        // position that is current when it handles the tap.
        b.itemView.setOnClickListener {
            clickSubject.onNext(b)
        }

        close.visibility = if (templateInfo is CoinTemplate) View.VISIBLE else View.GONE
        // The close button is shown only on a CoinTemplate row. It reads the position at click
        // time, skips a row that has none, and removes the entry from the shared list, so a later
        // merge can insert the row again only while its object is no longer in the list.
        close.setOnClickListener {
            VersionUpdateManager.checkDisabled = true
            val position = b.adapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            templateData.removeAt(position)
            notifyDataSetChanged()
        }

        fragmentRef.get()?.let { fragment ->
            val view = b.itemView.findViewById<ImageView>(R.id.ivImg)
            // Glide.with(fragment) binds the load to the fragment's lifecycle, and
            // CoverImageTarget keeps an animated cover from starting while the fragment is hidden.
            Glide.with(fragment)
                .applyDefaultRequestOptions(glideOptions)
                .load(templateInfo.coverUrl)
                .into(CoverImageTarget(view, view, this, fragment, templateInfo))
        }
    }

    class TemplateViewHolder(
        val group: ViewGroup,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    protected open fun trackTemplateClick(templateInfo: TemplateInfo) {
        EventTracker.trackIndexTemplateClick(
            templateInfo.title,
            templateInfo.templateId
        )
    }

    /**
     * 待执行的模板数据更新任务
     */
    private var pendingRunnable: Runnable? = null
    /**
     * A call removes the task that either method left pending, so only the latest list is applied.
     * If immediate stays false for 250 ms, the task runs at 100 and 200 ms, finds it false, posts
     * itself again, and applies the list at 300 ms. If recyclerView is null, nothing is posted and
     * the list is dropped.
     */
    fun setTemplates(templates: List<TemplateInfo>) {
        pendingRunnable?.let { recyclerView?.removeCallbacks(it) }
        if (immediate) {
            replaceTemplates(templates)
        } else {
            pendingRunnable = Runnable {
                if (immediate) {
                    replaceTemplates(templates)
                } else {
                    setTemplates(templates)
                }
            }.also {
                recyclerView?.postDelayed(it, 100)
            }
        }
    }

    /**
     * The list is replaced before the merge, so special rows are placed against the new data.
     */
    private fun replaceTemplates(list: List<TemplateInfo>) {
        templateData.clear()
        templateData.addAll(list)
        mergeSpecialTemplates()
        notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    private fun mergeSpecialTemplates() {
        // The coin row is used only when GlobalHolder.current is valid and its show flag is set.
        val indexTemplateH5 =
            VersionUpdateManager.getIndexTopH5Data()?.data?.index_template_h5
        val indexTemplateCoinH5 =
            if (GlobalHolder.current != null &&
                GlobalHolder.current?.isValid == true &&
                GlobalHolder.current?.isIndex_template_coin_h5_show == true
            ) {
                GlobalHolder.current?.index_template_coin_h5
            } else {
                null
            }
        // The CoinTemplate is created once, from the first non-null data, and then reused, so
        // contains() below can find it again.
        if (indexTemplateCoinH5 != null && coinTemplate == null) {
            coinTemplate = CoinTemplate(indexTemplateCoinH5)
        }
        // A coin row set to the same index as the H5 entry is moved one place after it; for
        // example, both at 3 puts the coin at 4. This changes the object held in GlobalHolder.
        if (indexTemplateCoinH5?.index == indexTemplateH5?.index && indexTemplateCoinH5 != null) {
            indexTemplateCoinH5.index = (indexTemplateH5?.index ?: 0) + 1
        }
        // The row is inserted only on tab 0 and only if the list is at least as long as the index.
        // The insert position is clamped to size - 1: with 4 rows and index 4, the coin row goes
        // in at 3, ahead of the last row.
        if (tabType == 0 &&
            indexTemplateCoinH5 != null &&
            templateData.isNotEmpty() &&
            templateData.size >= indexTemplateCoinH5.index
        ) {
            coinTemplate?.let { item ->
                if (!templateData.contains(item)) {
                    templateData.add(
                        indexTemplateCoinH5.index.coerceAtMost(templateData.size - 1),
                        item
                    )
                }
            }
        }

        // 将列表中尚未出现的模板（最多3个）按热门位置插入
        val currentTemplate = CurrentTemplateHolder.currentTemplate
        if (tabType == 0 && currentTemplate != null && templateData.isNotEmpty()) {
            // Candidates are templates from the holder whose templateProductId is not yet in the
            // list, at most three, kept in their holder order.
            val filterTemplates =
                currentTemplate.templateList
                    .filter { item ->
                        templateData.all {
                            it.templateProductId != item.templateProductId
                        }
                    }.take(3)
            val newTemplateList = ArrayList<TemplateInfo>()
            var i = 0
            filterTemplates.forEach { template ->
                val positionInList = currentTemplate.hotTemplatePositionList
                // The i-th candidate uses the i-th hot position, or 0 if there are not that many
                // positions. If the coin row sits before that position, the position moves up by
                // one. For example, hot position 2 with the coin at 1 inserts at 3, clamped to
                // size - 1.
                val insertPosition = (if (i in positionInList.indices) {
                    positionInList[i]
                } else {
                    0
                }).let {
                    newTemplateList.add(template)
                    currentTemplate.templateList.add(template)
                    var position = it
                    coinTemplate?.let { item ->
                        if (templateData.indexOf(item) in 0 until position) {
                            position++
                        }
                    }
                    position
                }
                val finalInsertPosition = insertPosition.coerceIn(0, templateData.size - 1)

                // Each insert shifts the rows after it, so later hot positions count the rows
                // inserted before them.
                templateData.add(finalInsertPosition, template)
                i++
            }
            // When the loop ends, the holder's templateList holds only the templates just
            // inserted.
            currentTemplate.templateList.clear()
            currentTemplate.templateList.addAll(newTemplateList)
        }
    }

    fun addTemplates(templates: List<TemplateInfo>) {
        pendingRunnable?.let { recyclerView?.removeCallbacks(it) }
        if (immediate) {
            appendTemplates(templates)
        } else {
            pendingRunnable = Runnable {
                if (immediate) {
                    appendTemplates(templates)
                } else {
                    addTemplates(templates)
                }
            }.also {
                recyclerView?.postDelayed(it, 100)
            }
        }
    }

    /**
     * 追加模板列表数据
     */
    private fun appendTemplates(list: List<TemplateInfo>) {
        // Duplicates are checked only against rows already in the list, not within the incoming
        // list itself.
        val filteredList = list.filter { item ->
            templateData.all { it.templateProductId != item.templateProductId } // 过滤掉已经插入的模板ID
        }
        templateData.addAll(filteredList)
        mergeSpecialTemplates()
        notifyDataSetChanged()
    }

    private fun openTemplate(templateInfo: TemplateInfo, adapterPosition: Int) {
        fragmentRef.get()?.let { fragment ->
            fragment.launchWithLifecycle {
                // 这里过滤掉CoinTemplate
                val realIndex = withContext(Dispatchers.Main) {
                    var count = 0
                    for (i in 0 until adapterPosition) {
                        if (templateData[i] !is CoinTemplate) {
                            count++
                        }
                    }
                    count
                }
                fragment.awaitLifecycle()
                // The last-but-one argument is true only when tabType is 0.
                TemplateNavigator.openPreview(
                    (context as FragmentActivity),
                    templateInfo,
                    realIndex,
                    sourceType,
                    pageKey,
                    tabType == 0,
                    null
                )
            }
        }
    }

    /**
     * Glide's ImageViewTarget.onStart starts an Animatable drawable. This override passes the call
     * on only while the fragment is resumed and visible to the user, so a GIF in a hidden page is
     * not started.
     */
    class CoverImageTarget(
        view: ImageView,
        view1: ImageView,
        val adapter: HomeEffectAdapter,
        val fragment: Fragment,
        val template: TemplateInfo
    ) : DrawableImageViewTarget(view1) {
        override fun onStart() {
            if (fragment.isResumed && fragment.userVisibleHint) {
                super.onStart()
            }
        }
    }

    /**
     * Used as the onError consumer of the click stream, so a failure is printed instead of going
     * to RxJava's undeliverable-error handling.
     */
    object ErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            printError(throwable)
        }

        fun printError(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private fun updateGlideRequests() {
        fragmentRef.get()?.let { fragment ->
            val glide = Glide.with(fragment)
            // Requests resume only when the fragment is resumed, visible to the user and the list
            // is idle. Otherwise they are paused, and the isPaused check prevents pausing them
            // twice.
            if ((fragment.isResumed &&
                        fragment.userVisibleHint &&
                        scrollState == RecyclerView.SCROLL_STATE_IDLE)
            ) {
                glide.resumeRequests()
            } else if (!glide.isPaused) {
                glide.pauseRequests()
            }
        }
    }

    /**
     * Only the children attached to the RecyclerView right now are visited; rows bound later get
     * their state from CoverImageTarget. updateGlideRequests runs first so that isPaused below
     * reflects the new state.
     */
    fun updateAnimatedImages() {
        fragmentRef.get()?.let { fragment ->
            updateGlideRequests()
            val recyclerView = recyclerView
            if (recyclerView != null) {
                for (i in 0 until recyclerView.childCount) {
                    val view =
                        recyclerView.getChildAt(i)
                            .findViewById<ImageView>(R.id.ivImg)
                    if (view != null) {
                        val glide =
                            Glide.with(fragment)
                        // Starts animated covers when requests are not paused and stops them otherwise.
                        // Running ones are not restarted, and stopped ones are not stopped again.
                        if (!glide.isPaused) {
                            (view.drawable as? Animatable)?.let {
                                if (!it.isRunning) {
                                    it.start()
                                }
                            }
                        } else {
                            (view.drawable as? Animatable)?.let {
                                if (it.isRunning) {
                                    it.stop()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
