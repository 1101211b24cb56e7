/*
 * Maps each FeedbackCateItem's cateType to one of four row layouts and writes the item's text into
 * the tvContent view of that layout.
 */
package com.dordeno.moblie.component.feedback.cate

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordeno.moblie.component.feedback.R

class FeedbackCateListAdapter(data: MutableList<FeedbackCateItem>) :
    BaseMultiItemQuickAdapter<FeedbackCateItem, BaseViewHolder>(data) {

    /**
     * These codes match the ones buildItems assigns, so each row type built there has a layout
     * here.
     */
    init {
        // 1: 标题, 3: 意见历史, 2: 问题, 4: 最后一个问题
        addItemType(1, R.layout.qv_fbk_cate_list_item_title)
        addItemType(3, R.layout.qv_fbk_cate_list_item_full)
        addItemType(2, R.layout.qv_fbk_cate_list_item)
        addItemType(4, R.layout.qv_fbk_cate_list_item_end)
    }

    override fun convert(helper: BaseViewHolder, item: FeedbackCateItem?) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: FeedbackCateItem?) {
        // A null item binds nothing, so the row keeps whatever text it last showed.
        item ?: return

        // All four branches bind the same way; only the inflated layout differs.
        when (helper.itemViewType) {
            1 -> {
                helper.setText(R.id.tvContent, item.text)
            }
            3 -> {
                helper.setText(R.id.tvContent, item.text)
            }
            2 -> {
                helper.setText(R.id.tvContent, item.text)
            }
            4 -> {
                helper.setText(R.id.tvContent, item.text)
            }
        }
    }
}
