package com.peltebex.plugin.retrofit.config

/**
 * Names the server setting that holds the request configuration the Flutter pages read.
 */
object RequestConfig {

    @JvmStatic
    fun getRequestConfig(): String = "quyingapp_config"
}
