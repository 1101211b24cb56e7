package com.peltebex.plugin.retrofit.constant

/**
 * Keys of server settings.
 */
object ApiConstants {

    /**
     * The VIP setting: JSON text with the free-template image (freeTemplateUrl).
     */
    const val CONFIG_VIP = "quyingapp_vip_config"
}
