/*
 * Wraps an AppConfig.IndexTemplateH5 as a TemplateInfo that never needs payment, reading its
 * title, page url and cover url, which gets an http prefix through UrlUtil.
 */
package com.dordeno.vivamini.app.homeeffect

import com.dordeno.base.tools.UrlUtil
import com.dordeno.vivamini.model.AppConfig
import com.dordeno.vivamini.model.TemplateInfo

class CoinTemplate(private val h5: AppConfig.IndexTemplateH5) : TemplateInfo() {


    override fun isNeedPay(): Boolean {
        return false
    }

    override fun getCoverUrl(): String? {
        return UrlUtil.withHttpPrefix(h5.coverUrl)
    }

    override fun getTitle(): String {
        return h5.title
    }

    fun getUrl(): String {
        return h5.url
    }
}
