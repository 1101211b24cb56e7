/*
 * The settings for a config that tracks a set of activity classes, can be turned on or off, and
 * can be installed or reset.
 */
package com.velnonex.highprivacy

interface PrivacyConfig {

    /**
     * PrivacyActivity calls this from its positive button.
     */
    fun install()

    /**
     * 是否开启
     */
    val isEnabled: Boolean

    fun getActivity(): Class<*>?

    /**
     * activities 列表
     */
    fun getActivities(): Array<Class<*>>

    /**
     * 添加activity
     */
    fun addActivity(clz: Class<*>)

    /**
     * 批量添加activity
     */
    fun addActivities(clz: Array<Class<*>>)

    /**
     * 重置
     */
    fun reset()
}
