/*
 * Lists template group names by writing each group's name into the tvContent view of the row
 * layout passed to the constructor.
 */
package com.dordeno.vivamini.app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.bean.TemplateGroup

class SearchAdpter(layoutResId: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: Any?) {
        // An item that is not a TemplateGroup makes this cast throw.
        bindName(holder, item as TemplateGroup?)
    }

    protected fun bindName(helper: BaseViewHolder, item: TemplateGroup?) {
        // A null item returns early and leaves any text from a recycled row in place.
        item ?: return
        helper.setText(R.id.tvContent, item.name)
    }
}
