package com.peltebex.plugin.retrofit.config

/**
 * Codes of the template groups that have their own screens.
 */
object TemplateCodeConfig {

    /**
     * The group of VIP templates.
     */
    @JvmStatic
    fun vipCode(): String = "quyingapp_vip"
}
