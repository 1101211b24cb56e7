/*
 * Binds TemplateGroup items into list rows, setting the name text, the selected state and, when
 * enabled, a hot-count badge shown either as text or as an icon.
 */
package com.dordeno.vivamini.app.homeeffect

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.bean.TemplateGroup

class EffectNewItemAdapter(layoutResId: Int, showHotCount: Boolean): BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {

    private val showHotCount = showHotCount
    private val countCache = hashMapOf<String, Long>()

    override fun convert(helper: BaseViewHolder?, item: Any) {
        bindItem(helper!!, item as TemplateGroup)
    }

    protected fun bindItem(helper: BaseViewHolder, item: TemplateGroup) {
        helper.setText(R.id.tvContent, item.name)
        // When showHotCount is false, neither badge's visibility is touched, so both keep whatever
        // the layout or an earlier bind set.
        if (showHotCount) {
            if (item.hotCount.isNotEmpty()) {
                // A hot count of "-1" shows the icon badge instead of text, while any other
                // non-empty value, such as "12", is shown as text.
                if ("-1".equals(item.hotCount)) {
                    helper.setVisible(R.id.tvPoint, false)
                    helper.setVisible(R.id.ivPoint, true)
                } else {
                    helper.setVisible(R.id.ivPoint, false)
                    helper.setVisible(R.id.tvPoint, true)
                    helper.setText(R.id.tvPoint, item.hotCount)
                }
            } else {
                // An empty count hides both badges, so a recycled row does not keep the previous
                // item's badge.
                helper.setVisible(R.id.tvPoint, false)
                helper.setVisible(R.id.ivPoint, false)
            }
        }
        val tvContent = helper.getView<TextView>(R.id.tvContent)
        tvContent.isSelected = item.isSelect
    }
}
