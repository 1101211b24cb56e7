/*
 * Shows one maker's templates in a two-column staggered grid that loads page by page, with a list
 * header holding the maker's card and a separate title bar that fades in as that header scrolls
 * away. start packs the maker into the intent, and the lazy templateMaker reads it back. onCreate
 * wires the adapter, header and load-more, then requests page 1. Each requestData call stores its
 * page in the page field, so load-more asks for the page after the last one requested.
 */
package com.dordeno.vivamini.app.maker

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.base.tools.DensityUtil
import com.dordeno.base.tools.setMaskCircleRipple
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.app.homeeffect.TemplateEventReporter
import com.dordeno.vivamini.app.TemplateNavigator
import com.dordeno.vivamini.app.VersionUpdateManager
import com.dordeno.vivamini.model.TemplateInfo
import com.peltebex.plugin.retrofit.api
import com.velnonex.highprivacy.componentproxy.PrivacyActivityStartAsmHockImpl
import com.velnonex.rxlifehelper.RxLifeHelper2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 设计师作品
 */
class TemplateMakerActivity: FragmentActivity(){

    companion object {
        @JvmStatic
        fun start(context: Context, templateMaker: TemplateInfo.TemplateUser) {
            // The maker travels as a Serializable extra under "templateMaker" and is cast back to
            // TemplateUser, so any other launch must use the same key and type.
            context.startActivity(
                    Intent(context, TemplateMakerActivity::class.java)
                            .putExtra("templateMaker", templateMaker)
            )
        }
    }

    private val templateMaker: TemplateInfo.TemplateUser by lazy {
        intent.getSerializableExtra("templateMaker") as TemplateInfo.TemplateUser
    }

    private val rvData: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rvData)
    }

    /**
     * Built in code with null attrs, so unlike the XML title bar it keeps the card and the work
     * count visible; the 10dp bottom padding separates it from the grid.
     */
    private val header by lazy {
        TemplateMakerHeaderView(this, null).apply {
            layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(0, 0, 0, DensityUtil.dpToPx(this@TemplateMakerActivity, 10))
        }
    }

    private val adapter: TemplateAdapter by lazy {
        TemplateAdapter()
    }

    /**
     * Last page requested; requestData overwrites it at the start of each load, and load-more asks
     * for page + 1.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the privacy hook redirects this launch, super.onCreate must still run because
        // Android throws if an activity skips it; then the screen closes without building its UI.
        if (PrivacyActivityStartAsmHockImpl.getInstance()
                        .redirectActivity(this@TemplateMakerActivity, javaClass)) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maker)

        rvData.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvData.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                // Every item, the header included, gets 5.5dp on all four sides, so neighbouring
                // cards sit 11dp apart while the grid edges get 5.5dp.
                val padding = DensityUtil.dpToPx(this@TemplateMakerActivity,5.5f).toInt()
                outRect.set(padding, padding, padding, padding)
            }
        })
        // The header takes adapter position 0, which is why item positions elsewhere are offset by
        // headerLayoutCount.
        adapter.addHeaderView(header)
        adapter.setLoadMoreView(SimpleLoadMoreView())
        adapter.setOnLoadMoreListener {
            requestData(page + 1)
        }

        header.bindTemplate(templateMaker)
        // tmhvTitle is the XML-declared header, whose card and count are hidden, so only the name
        // is set here; it serves as the fading title bar.
        findViewById<TemplateMakerHeaderView>(R.id.tmhvTitle).tvMakerName.text = templateMaker.name

        rvData.adapter = adapter

        requestData(1)

        initScrollListener()

        findViewById<ImageView>(R.id.ivBack).setMaskCircleRipple(this)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
    }

    private fun initScrollListener() {
        rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The header sits inside the adapter's own LinearLayout wrapper, and it is that
                // wrapper's offset within the list that is tracked.
                var parent = header.parent as LinearLayout

                // Clamps the wrapper's top into [-height, 0]: 0 while fully shown, -height once
                // scrolled past.
                val headerTop = parent.y.coerceAtMost(0f).coerceAtLeast(-parent.measuredHeight.toFloat())

                // A detached wrapper has scrolled off the list, so it counts as fully hidden
                // whatever its last y was.
                val headerHide = if(!parent.isAttachedToWindow) -parent.measuredHeight.toFloat() else headerTop

                // Reduces to -headerHide / height; with height 400 and y -100, alpha is 0.25,
                // giving the title bar 0.25 and the list header 0.75.
                val alpha = 1 - (1 + headerHide / parent.measuredHeight)

                findViewById<TemplateMakerHeaderView>(R.id.tmhvTitle).alpha = 1f.coerceAtMost(alpha)
                header.alpha = 1f - alpha
            }
        })
    }

    /**
     * Loads one page of 10 templates for this maker inside a coroutine launched through
     * RxLifeHelper2 with this activity.
     */
    private fun requestData(page: Int) {
        RxLifeHelper2.launch(this) {
            this@TemplateMakerActivity.page = page
            // Only building the API client runs on the IO dispatcher; the page request is then
            // issued from the coroutine's own context.
            val apiService = withContext(Dispatchers.IO) {
                ApiService::class.api()
            }
            // A null payload or an empty record list both end load-more with its view hidden, on
            // page 1 as well as later pages.
            apiService.getTemplatePage(templateMaker.id, page, 10).data?.let { data ->
                if (data.records.isNullOrEmpty()) {
                    adapter.loadMoreEnd(true)
                } else {
                    header.tvMakerTemplateCount.text = "设计师作品 ${data.total}"
                    // Page 1 replaces the list; later pages first clear the loading state and then
                    // append.
                    if (page == 1) {
                        adapter.setNewData(data.records)
                    } else {
                        adapter.loadMoreComplete()
                        adapter.addData(data.records!!)
                    }
                }
            } ?: adapter.loadMoreEnd(true)
        }
    }

    private inner class TemplateAdapter : BaseQuickAdapter<TemplateInfo, BaseViewHolder>(R.layout.item_template) {

        override fun convert(helper: BaseViewHolder, item: TemplateInfo?) {
            bindItem(helper, item!!)
        }

        protected fun bindItem(helper: BaseViewHolder, template: TemplateInfo) {
            // Each image's transition name is its adapter position, header offset included.
            helper.getView<View>(R.id.ivImg).transitionName = helper.adapterPosition.toString()
            // A record with neither id nor cover keeps its grid slot but is hidden, and gets no
            // listeners, reporting or image load.
            if (TextUtils.isEmpty(template.templateId) && TextUtils.isEmpty(template.coverUrl)) {
                helper.itemView.visibility = View.INVISIBLE
                return
            }
            helper.itemView.visibility = View.VISIBLE
            val ivClose = helper.itemView.findViewById<ImageView>(R.id.ivClose)
            // The VIP flag follows isNeedPay, while the new badge is always gone on this screen.
            helper.setVisible(R.id.tvVipFlag, template.isNeedPay)
            helper.setText(R.id.tvTitle, template.title)
            helper.setGone(R.id.tvNew, false)
            helper.itemView.setOnClickListener {
                // Taps are ignored once ActivityUtil reports this activity gone.
                if (ActivityUtil.isActivityGone(this@TemplateMakerActivity)) return@setOnClickListener
                TemplateNavigator.openPreviewDefault(this@TemplateMakerActivity, template)
            }
            ivClose.setOnClickListener {
                // Sets the VersionUpdateManager flag before dropping the card from the data list
                // and redrawing the whole list.
                VersionUpdateManager.checkDisabled = true
                // adapter positions include the header view
                data.removeAt(helper.adapterPosition - headerLayoutCount)
                notifyDataSetChanged()
            }
            val options = RequestOptions().placeholder(R.drawable.bg_placeholder_yellow)
            // Runs on every bind, so a card scrolled back into view is reported again.
            TemplateEventReporter.reportTemplate(template)
            // The still cover, or the cover itself when the still one fails.
            Glide.with(this@TemplateMakerActivity).applyDefaultRequestOptions(options).load(template.coverStillUrl)
                    .error(Glide.with(this@TemplateMakerActivity).load(template.coverUrl)).into(helper.getView<View>(R.id.ivImg) as ImageView)
        }
    }
}
