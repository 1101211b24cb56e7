/*
 * A custom FrameLayout that shows purchasable subscription SKUs in a horizontal list, keeps track
 * of the selected one and opens a payment flow when the charge button is tapped. On construction
 * it inflates its layout, reads the pay UI style from XML attributes and fills the list from
 * IapService, or registers an IapPayCallback that fills it once SKUs reload. Attaching to the
 * window starts an endless pulse on the charge button and re-registers any pending SKU listener;
 * detaching cancels both. Selection lives in each SkuDetail's isChecked flag, in buyType and in a
 * captured position that the pay click reads.
 */
package com.dordeno.vivamini.iap.biz.home

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.mini.event.EventTracker.EventLogger
import com.dordeno.mini.event.EventTracker.ProductType
import com.dordeno.mini.event.EventTracker2
import com.dordeno.vivamini.iap.BaseOnIapListener
import com.dordeno.vivamini.iap.IapService
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.iap.biz.adapter.GoodsAdapter
import com.dordeno.vivamini.iap.entity.SkuDetail
import com.dordeno.vivamini.router.iap.IapPayCallback

class IapGoodsView3 constructor(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {

    /**
     * Changed only by item clicks, so it stays VIP_MONTH until the user taps an item.
     */
    var buyType: ProductType = ProductType.VIP_MONTH
    /**
     * Overwritten in init from the styled attribute, which defaults to 2 when absent.
     */
    var payViewType = 1
    private var pulseAnim: AnimatorSet? = null
    /**
     * Non-null only while the view is still waiting for SKUs to arrive.
     */
    private var skuListener: IapPayCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_iap3, this, true)
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.IapGoodsView3)
        payViewType = typedArray.getInt(R.styleable.IapGoodsView3_payViewType3, 2)
        typedArray.recycle()
        initGoods()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initAnim()
        // Removing before adding keeps one registration when the view is attached, detached and
        // attached again.
        skuListener?.let {
            BaseOnIapListener.removeOnIanListener(it)
            BaseOnIapListener.addOnIanListener(it)
        }
    }

    override fun onDetachedFromWindow() {
        pulseAnim?.cancel()
        pulseAnim = null
        // Unregistered so a detached view gets no reload callbacks; onAttachedToWindow adds it
        // back.
        skuListener?.let { BaseOnIapListener.removeOnIanListener(it) }
        super.onDetachedFromWindow()
    }

    /**
     * Both axes scale from 1 to 0.9 and back every 280 ms without end; the old set is cancelled
     * first so repeated attaches don't stack animations.
     */
    private fun initAnim() {
        val scaleX = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tvCharge), "scaleX", 1f, 0.9f)
        scaleX.repeatMode = ObjectAnimator.REVERSE
        scaleX.duration = 280L
        scaleX.repeatCount = ObjectAnimator.INFINITE
        val scaleY = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tvCharge), "scaleY", 1f, 0.9f)
        scaleY.repeatMode = ObjectAnimator.REVERSE
        scaleY.duration = 280L
        scaleY.repeatCount = ObjectAnimator.INFINITE
        pulseAnim?.cancel()
        pulseAnim = AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            start()
        }
    }

    private fun initGoods() {
        findViewById<RecyclerView>(R.id.rvGoods)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val goodsAdapter = GoodsAdapter(R.layout.item_iap3_goods)
        findViewById<RecyclerView>(R.id.rvGoods)?.adapter = goodsAdapter
        // Shared by both click lambdas; starting at 0 matches the first item that is preselected
        // on load.
        var currentClickPosition = 0
        // Clears every check, records the position, derives buyType from that SKU's period, checks
        // the tapped item and redraws the whole list.
        goodsAdapter.setOnItemClickListener { _, _, position ->
            goodsAdapter.data.forEach {
                (it as SkuDetail).isChecked = false
            }
            currentClickPosition = position
            goodsAdapter.data.getOrNull(currentClickPosition)?.let {
                val period =
                    it.subscriptionPeriod
                // A 365- or 366-day period marks a yearly plan
                var yearProduct = false
                if (period.contains("365") || period.contains("366")) {
                    yearProduct = true
                }
                buyType =
                    if (yearProduct) ProductType.VIP_YEAR else ProductType.VIP_MONTH
            }
            goodsAdapter.data.getOrNull(position)?.let {
                (it as SkuDetail).isChecked = true
            }
            goodsAdapter.notifyDataSetChanged()
        }
        // The first SKU is marked checked before the list is added, so one item always starts
        // selected.
        val goods = IapService.getInstance().providerGoods?.all
        if (goods != null && goods.isNotEmpty()) {
            goods[0].isChecked = true
            goodsAdapter.addData(goods)
        } else {
            // Runs on every reload but acts only once a non-empty list arrives; it then
            // unregisters itself and clears skuListener so onAttachedToWindow won't add it back.
            val listener = object : IapPayCallback() {
                override fun onSkuReload() {
                    val loaded = IapService.getInstance().providerGoods?.all
                    if (loaded != null && loaded.isNotEmpty()) {
                        loaded[0].isChecked = true
                        goodsAdapter.addData(loaded)
                        BaseOnIapListener.removeOnIanListener(this)
                        skuListener = null
                    }
                }
            }
            skuListener = listener
            BaseOnIapListener.addOnIanListener(listener)
            IapService.getInstance().restoreProInfo()
        }

        // Logs the pay click, then opens the pay UI; nothing happens if no item sits at the
        // position or the context isn't an Activity.
        findViewById<TextView>(R.id.tvCharge)?.setOnClickListener {
            goodsAdapter.data.getOrNull(currentClickPosition)?.let {
                (it as SkuDetail).let { skuDetail ->
                    EventTracker2.logPayClick(
                        EventLogger.getEventName(),
                        buyType.typeValue,
                        EventLogger.getEventCategory(),
                        EventLogger.getEventSource(),
                        EventLogger.getEventChannel()
                    )
                    if (context is Activity) {
                        val activity = context as Activity
                        // A payViewType of 1 opens the centered dialog; any other value, including
                        // the default 2, opens the inner fragment, which needs a FragmentActivity
                        // context.
                        if (payViewType == PAY_UI_TYPE_DIALOG_CENTER) {
                            val centerDialog =
                                PayChannelCenterDialog(activity)
                            centerDialog.pay(buyType, skuDetail.id, true)
                        } else {
                            val payChannelInnerFragment =
                                PayChannelInnerFragment(context as FragmentActivity)
                            payChannelInnerFragment.pay(buyType, skuDetail.id, true)
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Values that the payViewType attribute is compared against.
         */
        const val PAY_UI_TYPE_DIALOG_CENTER = 1

        const val PAY_UI_TYPE_VIEW_INNER = 2

    }

}
