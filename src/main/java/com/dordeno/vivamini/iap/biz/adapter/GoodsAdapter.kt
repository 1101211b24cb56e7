/*
 * Binds SkuDetailBean rows in a BaseQuickAdapter list. Each row shows a title, the current price,
 * a struck-through original price and a selection icon, and yearly periods also get a low-price
 * tip.
 */
package com.dordeno.vivamini.iap.biz.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordeno.base.tools.SpannableText
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.iap.bean.SkuDetailBean
import com.dordeno.vivamini.iap.format.PriceFormatter

/**
 * Sku
 */
class GoodsAdapter(layoutResId: Int) : BaseQuickAdapter<SkuDetailBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: SkuDetailBean) {
        bindItem(helper, item)
    }

    private fun bindItem(helper: BaseViewHolder, sku: SkuDetailBean) {
        // 折扣
        var originalPrice: String? = mContext?.getString(R.string.price_original, sku.originalPrice)
        var price: String? = sku.originalPrice

        // With no valid discount (below 0, or 1 or more) or with equal prices, both strings become
        // null, so the original price row gets no text.
        if (sku.discount < 0 || sku.discount >= 1 || sku.price == sku.originalPrice) {
            originalPrice = null
            price = originalPrice
        }
        // Periods containing "365" or "366" get a tip built from
        // PriceFormatter.formatCountText(price, priceNumber, 12). Every other period hides tvTips,
        // which also clears a tip left on a recycled row.
        if (sku.subscriptionPeriod.contains("365") || sku.subscriptionPeriod.contains("366")) {
            // 展示特价提示内容
            val num = PriceFormatter.formatCountText(sku.price, sku.priceNumber, 12)
            val tip = mContext.getString(R.string.low_price_tip, num)
            helper.setText(R.id.tvTips, tip)
            helper.setVisible(R.id.tvTips, true)
        } else {
            helper.setVisible(R.id.tvTips, false)
        }

        helper.setText(R.id.tvTitle, sku.title)
        helper.setText(R.id.tvPrice, sku.price)
        helper.setText(R.id.tvOriginalPrice,
                SpannableText(originalPrice).setTextDelete(price).build())
        // Selection is read from the bean on every bind, so the bean must change and the row be
        // rebound for the icon to update.
        helper.getView<ImageView>(R.id.ivSelect).isSelected = sku.isSelected
    }
}
