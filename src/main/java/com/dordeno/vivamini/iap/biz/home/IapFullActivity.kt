/*
 * Shows a horizontal strip of images whose URLs come from a server setting, and scrolls it on its
 * own so it looks endless. onCreate calls loadRvFunc, which fetches the setting, parses a string
 * list off the main thread and passes a non-empty list to setupLayout. setupLayout binds an
 * adapter with a large fixed count that wraps positions onto the list, then jumps near the middle.
 * The activity is also the Runnable behind the auto-scroll loop: autoScroll moves the list by
 * scrollStep each frame, a touch-down removes the loop, and touch-up, cancel, settling or idle
 * restart it through initAutoScroll.
 */
package com.dordeno.vivamini.iap.biz.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordeno.base.tools.statusbar.StatusBarUtil
import com.dordeno.base.tools.widget.RatioImageView
import com.dordeno.mini.event.EventConfig
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.iap.biz.api.CoinApi
import com.peltebex.plugin.retrofit.config.RequestConfig
import com.peltebex.plugin.retrofit.suspendApi
import com.velnonex.rxlifehelper.awaitLifecycle
import com.velnonex.rxlifehelper.launchWithLifecycle
import kotlinx.android.synthetic.main.activity_iap_page.*
import kotlinx.android.synthetic.main.item_iap_fling_func.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class IapFullActivity : AppCompatActivity(), Runnable {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iap_page)
        StatusBarUtil.setTransparent(this)
        ivBack.setOnClickListener { onBackPressed() }
        loadRvFunc()
        // Every item the vfvFunc view binds gets the same fixed ratio on its ivIcon.
        vfvFunc.onItemBind = { view, _ ->
            view.findViewById<RatioImageView>(R.id.ivIcon)?.ratio = 0.7477477F
        }

        EventTracker.trackBuyVipPvUv("会员购买页面")
        EventConfig.userId = "会员购买页面"
        EventTracker.trackVipPageFrom(EventConfig.source)
    }

    @SuppressLint("CheckResult")
    private fun loadRvFunc() {
        // An adapter is only set by setupLayout, so this stops a second fetch once the strip is
        // built.
        if (rv_content.adapter != null)
            return
        // coroutine bound to this activity
        launchWithLifecycle {
            val setting = CoinApi::class.suspendApi()
                .getSetting(RequestConfig.getRequestConfig())

            val list = withContext(Dispatchers.IO) {
                val effectsStr = JSONObject(setting.data)
                    .optString("vipEffectsList")
                val type = object : TypeToken<List<String>>() {}.type
                Gson().fromJson<List<String>>(effectsStr, type)
            }
            // suspends on this activity before the images are shown
            this@IapFullActivity.awaitLifecycle()

            // Nothing is shown for a null or empty list, which also keeps the later list.size
            // modulo from dividing by zero.
            list?.takeIf { it.isNotEmpty() }?.let { setupLayout(it) }
        }
    }

    private fun setupLayout(list: List<String>) {
        rv_content.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        bindAdapter(list, 100000)
        //计算下显示第一个图片的位置，让用户能看到第一张
        val firstIndex = 50000 % list.size
        (rv_content.layoutManager as LinearLayoutManager).scrollToPosition(50000 - firstIndex)
        initTouchListener()
        addScrollListener()
        // The start is delayed so the first child has a chance to be laid out. Its width sets the
        // speed, and with no children the step is 0.
        rv_content.postDelayed({
            initAutoScroll()
        }, 300)
    }


    private fun bindAdapter(list: List<String>, count: Int) {
        rv_content.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(
                viewGroup: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                return object : RecyclerView.ViewHolder(
                    LayoutInflater.from(this@IapFullActivity)
                        .inflate(R.layout.item_iap_fling_func, viewGroup, false)
                ) {
                }
            }

            // The huge count lets the user scroll far either way from the middle before reaching
            // an end.
            override fun getItemCount() = count

            override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
                if (isFinishing) {
                    return
                }
                // This maps the virtual position back onto the list. For example, position 49999
                // with 3 images gives index 1.
                val correctPosition = position % list.size
                val efView = viewHolder.itemView!!.ivImg
                // Errors thrown while starting the load are swallowed, so a bind never throws.
                try {
                    Glide.with(efView)
                        .applyDefaultRequestOptions(
                            RequestOptions()
                                .placeholder(R.drawable.bg_placeholder_y)
                        )
                        .load(list[correctPosition])
                        .into(efView)
                } catch (e: Throwable) {
                }

            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initTouchListener() {
        //手动滚动的时候不自动滚动，等停下来之后再开始自动滚动
        rv_content.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Removing this activity as a Runnable stops the scroll loop while the finger
                    // is down.
                    rv_content.removeCallbacks(this)
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    initAutoScroll()
                }
                else -> {

                }
            }
            // Returning false lets the RecyclerView still handle the gesture itself.
            false
        }
    }

    override fun run() {
        autoScroll()
    }

    private fun autoScroll() {
        if (isFinishing) {
            return
        }
        // The move is by scrollStep pixels per frame, so a step of 0 keeps reposting without
        // moving.
        rv_content.scrollBy(scrollStep, 0)
        // Reposts itself for the next frame; the loop ends only through removeCallbacks or
        // finishing.
        rv_content.postOnAnimation(this)
    }

    /**
     * Because of this flag, the step is computed only on the first initAutoScroll call and later
     * calls reuse it.
     */
    private var speedInitialized = false
    private fun initAutoScroll() {
        if (!speedInitialized) {
            speedInitialized = true
            val firstItemWidth = if (rv_content.childCount == 0) {
                0
            } else {
                val firstChild = rv_content.getChildAt(0)
                (firstChild.width.toFloat() / 1.5 / 60).toInt()
            }
            scrollStep = firstItemWidth
        }
        // Removing before restarting keeps only one pending loop even when touch and scroll-state
        // events both restart it.
        rv_content.removeCallbacks(this)
        autoScroll()
    }

    private var scrollStep = 0

    override fun finish() {
        super.finish()
        // This stops the reposting loop once the activity is finishing. autoScroll also checks
        // isFinishing.
        rv_content.removeCallbacks(this)
    }

    private fun addScrollListener() {
        rv_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // When a fling settles or the list goes idle, auto-scrolling restarts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    initAutoScroll()
                }
            }

        })
    }

}
