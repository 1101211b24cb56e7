/*
 * Lists coin gain and spend records in a load-more RecyclerView, binding each record's
 * description, date, signed amount and business-type title. setTemplateData replaces the list and
 * setCoinCostData appends to it, and both share one pending Runnable and the immediateUpdate flag.
 * While immediateUpdate is false, the newest call is re-posted to the attached RecyclerView every
 * 100 ms and any older pending call is removed, so only the latest data is applied once the flag
 * turns true.
 */
package com.dordeno.vivamini.iap.biz.home

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.base.tools.TimeUtils
import com.dordeno.base.tools.loadmore.LoadMoreAdapter
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.model.ApiListItem
import java.lang.ref.WeakReference

class CoinCostAdapter(private val context: Context, private val activityRef: WeakReference<Activity>, private val coinCostDatas: ArrayList<ApiListItem>, onLoadListener: LoadMoreAdapter.OnLoadMoreListener) : LoadMoreAdapter(context, coinCostDatas, onLoadListener) {

    /**
     * Holds the single deferred update, which is removed before a new one is scheduled, so an
     * older deferred list is dropped.
     */
    private var pendingRunnable: Runnable? = null
    private var recyclerView: RecyclerView?=null

    var scrollPosition = 0
    /**
     * When false, set calls are deferred rather than applied until a caller sets it back to true.
     */
    var immediateUpdate = true

    override fun onAttachedToRecyclerView(recycler: RecyclerView) {
        super.onAttachedToRecyclerView(recycler)
        this.recyclerView = recycler
    }

    fun setTemplateData(templateData: List<ApiListItem>) {
        if (pendingRunnable != null) {
            recyclerView?.removeCallbacks(pendingRunnable)
        }

        if (immediateUpdate) {
            replaceTemplateData(templateData)
        } else {
            // Re-checks the flag when it runs: if it is still false, it reschedules itself through
            // setTemplateData, looping every 100 ms.
            pendingRunnable = Runnable {
                if (immediateUpdate) {
                    replaceTemplateData(templateData)
                } else {
                    setTemplateData(templateData)
                }
            }

            recyclerView?.postDelayed(pendingRunnable, 100)
        }
    }

    private fun replaceTemplateData(templateData: List<ApiListItem>) {
        // Mutates the list shared with LoadMoreAdapter, then redraws everything because the size
        // may differ.
        coinCostDatas.clear()
        coinCostDatas.addAll(templateData)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Null from the base means an ordinary record row, type 0.
        return getLoadMoreViewType(position) ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // The base supplies the loading holder for its own view types; any other type inflates a
        // record row.
        return createLoadingHolder(parent, viewType) ?: CoinCostViewHolder(parent, LayoutInflater.from(parent.context)
                .inflate(R.layout.item_iap_coin_use_list_item, parent, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (bindLoadingHolder(viewHolder, position)) {
            return
        }

        // Positions beyond the list, or a cleared or finishing activity, leave the row unbound.
        val coinCostData = coinCostDatas.getOrNull(position) ?: return
        val activity = activityRef.get() ?: return
        if (activity.isFinishing) {
            return
        }

        val index = position % coinCostDatas.size
        val tvTitle = viewHolder.itemView.findViewById<TextView>(R.id.tvTitle)
        val tvDes = viewHolder.itemView.findViewById<TextView>(R.id.tvDes)
        val tvCoin = viewHolder.itemView.findViewById<TextView>(R.id.tvCoin)
        val tvDate = viewHolder.itemView.findViewById<TextView>(R.id.tvDate)
        tvDes.text = coinCostData.description
        tvDate.text = TimeUtils.formatDate(coinCostData.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
        // opType 0 shows a plus sign in the gain color and 1 a minus sign in the spend color, so
        // num 20 with opType 1 shows -20.
        if (coinCostData.opType == 0) {
            //代表增加
            tvCoin.text = "+" + coinCostData.num
            tvCoin.setTextColor(tvCoin.context.resources.getColor(R.color.color_f5a624))
        } else if (coinCostData.opType == 1) {
            //代表减少
            tvCoin.setTextColor(tvCoin.context.resources.getColor(R.color.color_90c757))
            tvCoin.text = "-" + coinCostData.num
        }
        var coinType: String? = null
        // Matches businessType against each CoinType code; if several match, the last wins, and if
        // none match, the title is set to null.
        for (coin in CoinType.values()) {
            if (coin.coinCode == coinCostData.businessType) {
                coinType = coin.coinType ?: ""
            }
        }
        tvTitle.text = coinType
    }

    class CoinCostViewHolder(parent: ViewGroup, itemview: View?) : RecyclerView.ViewHolder(itemview!!)

    fun setCoinCostData(coinCostData: List<ApiListItem>) {
        if (pendingRunnable != null) {
            recyclerView?.removeCallbacks(pendingRunnable)
        }

        if (immediateUpdate) {
            appendCoinCostData(coinCostData)
        } else {
            pendingRunnable = Runnable {
                if (immediateUpdate) {
                    appendCoinCostData(coinCostData)
                } else {
                    setCoinCostData(coinCostData)
                }
            }

            recyclerView?.postDelayed(pendingRunnable, 100)
        }
    }

    private fun appendCoinCostData(coinCostData: List<ApiListItem>) {
        // Appends at the old size, so 10 records plus 5 new ones notifies positions 10 through 14.
        val preItemCount = this.coinCostDatas.size
        this.coinCostDatas.addAll(coinCostData)
        notifyItemRangeInserted(preItemCount, coinCostData.size)
        notifyItemRangeChanged(preItemCount, coinCostData.size)
    }

    fun hasItems(): Boolean {
        return coinCostDatas.isNotEmpty()
    }
}
