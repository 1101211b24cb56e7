/*
 * Shows the coin gain and spend log, with extra item types supplied by LoadMoreAdapter. load
 * replaces the whole list and loadMore appends a page. While layoutComplete is false, either call
 * is deferred and re-checked every 100 ms. Each row shows the description, the date, a signed
 * amount coloured by opType and a title from CoinCostType.
 */
package com.dordeno.vivamini.iap.biz.home

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.base.tools.DateFormatUtils
import com.dordeno.base.tools.adapter.LoadMoreAdapter
import com.dordeno.vivamini.bean.CoinCostLog
import com.dordeno.vivamini.iap.R
import java.lang.ref.WeakReference

/**
 * 金币消耗adapter
 */
open class IapCoinCostAdapter(
    context: Context,
    private val activityWeak: WeakReference<Activity>,
    private val coinCostDatas: ArrayList<CoinCostLog>,
    onLoadListener: LoadMoreAdapter.OnLoadListener,
) : LoadMoreAdapter(context, coinCostDatas, onLoadListener) {

    /**
     * Set when the adapter is attached. It is used only to post and cancel deferred loads, so a
     * deferred load requested before attachment is never posted.
     */
    private var recyclerView: RecyclerView? = null

    private val context: Context
    /**
     * The one pending deferred task, shared by load and loadMore. Any new call to either cancels
     * whichever task is waiting.
     */
    private var refreshTask: Runnable? = null
    /**
     * While false, load and loadMore are postponed in 100 ms steps. Nothing in this class changes
     * the flag.
     */
    var layoutComplete = true
    var dataSize = 0

    init {
        this.context = context
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    fun load(templateData: List<CoinCostLog>) {
        refreshTask?.let {
            recyclerView?.removeCallbacks(it)
        }

        if (layoutComplete) {
            innerLoad(templateData)
        } else {
            refreshTask = Runnable {
                if (layoutComplete) {
                    innerLoad(templateData)
                } else {
                    // If the layout is still not complete, the recursion posts a fresh task, so
                    // polling continues every 100 ms with no limit.
                    load(templateData)
                }
            }
            recyclerView?.postDelayed(refreshTask, 100)
        }
    }

    /**
     * 下拉刷新操作
     */
    private fun innerLoad(templateData: List<CoinCostLog>) {
        coinCostDatas.clear()
        coinCostDatas.addAll(templateData)
        notifyDataSetChanged()
    }

    /**
     * Load-more rows get their type from LoadMoreAdapter. A null result means a data row, type 0.
     */
    override fun getItemViewType(position: Int) = getLoadItemViewType(position) ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createLoadViewHolder(parent, viewType) ?: object : RecyclerView.ViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(
                R.layout.item_iap_coin_use_list_item,
                parent,
                false
            )
        ) {}
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (bindLoadViewHolder(viewHolder, position)) {
            return
        }
        // getOrNull skips positions past the data that bindLoadViewHolder did not claim.
        val coinCostData = coinCostDatas.getOrNull(position) ?: return
        val activity = activityWeak.get()
        if (activity == null || activity.isFinishing) {
            return
        }

        val realPosition = position % coinCostDatas.size
        val tvTitle = viewHolder.itemView.findViewById<TextView>(R.id.tvTitle)
        val tvDes = viewHolder.itemView.findViewById<TextView>(R.id.tvDes)
        val tvCoin = viewHolder.itemView.findViewById<TextView>(R.id.tvCoin)
        val tvDate = viewHolder.itemView.findViewById<TextView>(R.id.tvDate)
        tvDes.text = coinCostData.description
        val createTime = coinCostData.createTime
        // createTime is expected as yyyy-MM-dd HH:mm:ss, and only the date part is shown.
        tvDate.text = DateFormatUtils.reformat(
            createTime,
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
        )
        // opType 0 is shown as a gain with a plus sign, and 1 as a spend with a minus sign. Any
        // other value leaves tvCoin's text and colour as the previous row bound to this holder set
        // them.
        if (coinCostData.opType == 0) {
            tvCoin.text = "+${coinCostData.num}"
            tvCoin.setTextColor(tvCoin.context.resources.getColor(R.color.color_f5a624))
        } else if (coinCostData.opType == 1) {
            tvCoin.setTextColor(tvCoin.context.resources.getColor(R.color.color_90c757))
            tvCoin.text = "-${coinCostData.num}"
        }
        // The title stays null, which clears tvTitle, when no CoinCostType coinCode matches
        // businessType. For COIN_REBACK, the description is blanked.
        var title: String? = null
        try {
            for (value in CoinCostType.values()) {
                if (value.coinCode == coinCostData.businessType) {
                    title = value.coinType ?: ""
                    if (coinCostData.businessType == CoinCostType.COIN_REBACK.coinCode) {
                        tvDes.text = ""
                    } else {
                        tvDes.text = coinCostData.description
                    }
                }
            }
        } catch (e: Exception) {
        }
        tvTitle.text = title
    }

    fun loadMore(coinCostData: List<CoinCostLog>) {
        refreshTask?.let {
            recyclerView?.removeCallbacks(it)
        }

        if (layoutComplete) {
            innerLoadMore(coinCostData)
        } else {
            refreshTask = Runnable {
                if (layoutComplete) {
                    innerLoadMore(coinCostData)
                } else {
                    loadMore(coinCostData)
                }
            }
            recyclerView?.postDelayed(refreshTask, 100)
        }
    }

    /**
     * 加载更多操作
     */
    private fun innerLoadMore(templateData: List<CoinCostLog>) {
        // The range starts at the old size. For example, with 20 rows and a page of 10, rows 20 to
        // 29 are reported as inserted.
        val orgDataSize = coinCostDatas.size
        coinCostDatas.addAll(templateData)
        notifyItemRangeInserted(orgDataSize, templateData.size)
        notifyItemRangeChanged(orgDataSize, templateData.size)
    }

    fun hasData(): Boolean {
        return coinCostDatas.isNotEmpty()
    }
}
