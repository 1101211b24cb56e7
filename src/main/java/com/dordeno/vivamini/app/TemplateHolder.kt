/*
 * Process-wide holder for one nullable TemplateListBean; each set replaces the previous value.
 */
package com.dordeno.vivamini.app

import com.dordeno.vivamini.bean.TemplateListBean

object TemplateHolder {
    private var template: TemplateListBean? = null

    fun getTemplate() = template

    fun setTemplate(template: TemplateListBean?) {
        this.template = template
    }
}
