package com.peltebex.plugin.retrofit.api

/**
 * Keys of the template group lists the home screens ask the server for.
 */
object RequestPaths {

    /**
     * The strip of top categories above the home tabs (and the tabs of the category page).
     */
    @JvmStatic
    fun getTopGroupPath(): String = "quyingapp_top_group"

    /**
     * The tabs of the home feed.
     */
    @JvmStatic
    fun getHomeGroupPath(): String = "quyingapp_home_group"
}
