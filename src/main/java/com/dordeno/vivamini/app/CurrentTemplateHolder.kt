/*
 * Holds one app-wide mutable template reference, null until assigned.
 */
package com.dordeno.vivamini.app

import com.dordeno.vivamini.model.TemplateListInfo

/**
 * 保存全局数据
 */
object CurrentTemplateHolder {

    var currentTemplate : TemplateListInfo? = null
}
