/*
 * Renders the goods from IapManager's provider goods as one tappable row per SkuInfo inside llPay.
 * Each row shows a styled price: per month or per year, with a tag on yearly items and a
 * struck-through former price when a valid discount applies. If no goods are cached yet, it
 * registers an IapObserverHub listener and asks IapManager to refresh, then renders once goods
 * arrive. Tapping a row sends its product type and sku id to a pay handler chosen from payViewType
 * at tap time.
 */
package com.dordeno.vivamini.iap.biz.home

import android.app.Activity
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.dordeno.base.tools.SpanTextBuilder
import com.dordeno.mini.event.EventConfig
import com.dordeno.vivamini.iap.IapObserverHub
import com.dordeno.vivamini.iap.IapManager
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.iap.model.SkuInfo
import com.dordeno.vivamini.iap.price.PriceFormatter
import com.dordeno.vivamini.router.iap.IapListenerAdapter
import com.velnonex.rippledrawable.RippleLayout

/**
 * @des 支付Goods视图
 */
class IapGoodsView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet?) :
        FrameLayout(context, attrs) {

    /**
     * Backs findCachedViewById. A null result is stored but still counts as a miss, so a missing
     * id is searched again on each call.
     */
    private val viewCache = hashMapOf<Int, View?>()
    // 支付方式 1：支付中心弹窗支付方式 2：Fragment支付方式
    var payViewType = 1

    init {
        LayoutInflater.from(context).inflate(R.layout.view_iap, this, true)
        loadGoods()
    }

    fun findCachedViewById(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache[id] = cachedView
        }
        return cachedView
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
        // Rebuilds the rows after state is restored. The render step clears llPay first, so
        // loading twice does not duplicate rows.
        loadGoods()
    }

    private fun loadGoods() {

        // Renders a whole goods list, and does nothing for a null list.
        val packageLoadedRunnable = { it: List<SkuInfo>? ->
            if (it != null) {
                val llPay = findCachedViewById(R.id.llPay) as LinearLayout
                llPay.removeAllViews()
                it.forEach { skuInfo ->
                    val child = LayoutInflater.from(context).inflate(R.layout.item_iap_goods, llPay, false)
                    llPay.addView(child)

                    val priceMicros = skuInfo.priceMicros
                    // Only a title containing "365" or "366" marks an item as yearly. Every other
                    // item is priced and tracked as monthly.
                    val isYear = skuInfo.title.toString().contains("365") || skuInfo.title.toString().contains("366")
                    val lowPrice = if (isYear) {
                        context.getString(R.string.low_price_tip,
                                PriceFormatter.formatScaledNumber(skuInfo.priceText, priceMicros, 12))
                    } else null

                    var pricePerUnit = context.getString(R.string.price_per_month, skuInfo.priceText)
                    var previousPrice: String? = skuInfo.previousPriceText
                    // This line is built from the raw previous price before previousPrice may be
                    // cleared below. It is shown only when the else branch keeps it.
                    val originalPriceLine = "\n" + context.getString(R.string.price_original, previousPrice)
                    var originalPrice: String? = null

                    if (isYear) {
                        pricePerUnit = context.getString(R.string.price_per_year, skuInfo.priceText)
                    }

                    val displayPrice = skuInfo.currency + pricePerUnit
                    // The former price is dropped when the discount is negative or at least 1, or
                    // when it matches the current price. For example, a discount of 0.5 with
                    // differing texts keeps the strikethrough and the original-price line, while a
                    // discount of 1 drops both.
                    if ((skuInfo.discount < 0 || skuInfo.discount >= 1) || (skuInfo.priceText == skuInfo.previousPriceText)) {
                        previousPrice = null
                    } else {
                        originalPrice = originalPriceLine
                    }
                    val builder = SpanTextBuilder(displayPrice + " " + (lowPrice ?: "") + (originalPrice ?: ""))
                    // Each row is added before this check, so childCount equals the list size only
                    // for the last row. With three goods, rows one and two get color_b3875b and
                    // row three gets color_5f483d.
                    builder.color(ContextCompat.getColor(context, if (llPay.childCount == it.size) R.color.color_5f483d else R.color.color_b3875b))
                            .absoluteSizeFor(16, displayPrice)
                            .bold(displayPrice)
                            .strikethrough(previousPrice)
                            .addSpanToText(RoundTagSpan(ContextCompat.getColor(context, R.color.color_5f483d), ContextCompat.getColor(context, R.color.color_ffffff)), lowPrice)

                    child.findViewById<TextView>(R.id.tvGoods).text = builder.build()

                    val drawable = ContextCompat.getDrawable(context, R.drawable.shape_fff_sold_d1a981_border)
                    child.background = RippleLayout.createRippleDrawable(drawable, drawable, ContextCompat.getColor(context, R.color.color_000000_p10))

                    // The handler is created on each tap, so the current payViewType decides which
                    // payment flow opens.
                    child.setOnClickListener {
                        getPayHandler(this@IapGoodsView).onPayFinished(
                                if (isYear) EventConfig.ProductType.VIP_YEAR else EventConfig.ProductType.VIP_MONTH,
                                skuInfo.id,
                                true)
                    }
                }

                // Runs after all rows exist, so the last row's background replaces the one set in
                // the loop. A single row keeps the bordered background.
                refreshLastItemBackground(this@IapGoodsView)
            }
        }

        val iapService = IapManager.getInstance()
        val packageSkuData = iapService.getProviderGoods().getAll()
        if ((packageSkuData?.size ?: 0) > 0) {
            packageLoadedRunnable.invoke(packageSkuData)
        } else {
            // Reacts only in onCancel. It unregisters itself only after rendering a non-empty
            // list, so empty callbacks keep it waiting.
            IapObserverHub.addListener(object : IapListenerAdapter() {
                override fun onCancel() {
                    val skuData = IapManager.getInstance().getProviderGoods().getAll()
                    if ((skuData?.size ?: 0) > 0) {
                        packageLoadedRunnable.invoke(skuData)
                        IapObserverHub.removeListener(this)
                    }
                }
            })
            // The refresh is requested after the listener is registered, so a callback raised
            // during the refresh is not missed.
            IapManager.getInstance().refresh()
        }
    }

    private fun refreshLastItemBackground(parent: IapGoodsView) {
        val llPay = parent.findCachedViewById(R.id.llPay) as LinearLayout
        if (llPay.childCount > 1) {
            llPay.getChildAt(llPay.childCount - 1)
                .background = let { view ->
                val drawable = ContextCompat.getDrawable(context, R.drawable.shape_ffeec990_sold_round_24)
                RippleLayout.createRippleDrawable(drawable, drawable, ContextCompat.getColor(view.context, R.color.color_ffffff_p40))
            }
        }
    }

    /**
     * Type 1 needs the view's context to be an Activity, and any other value needs a
     * FragmentActivity. Otherwise the cast throws ClassCastException.
     */
    private fun getPayHandler(parent: IapGoodsView): PayListener {
        return when (parent.payViewType) {
            1 -> ChannelCenterDialog(parent.context as Activity)
            else -> PayChannelFragment(parent.context as FragmentActivity)
        }
    }

    companion object
}
