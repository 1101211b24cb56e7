/*
 * Declares the ARouter provider for coin activities: it stores and looks up an activity id per
 * template product id, and reports share success.
 */
package com.dordeno.vivamini.router.coinactivity

import com.alibaba.android.arouter.facade.template.IProvider

interface CoinActivityService : IProvider {

    /**
     * 添加活动id
     */
    fun addCoinActivity(templateProductId: String, coinActivityId: String)

    /**
     * 获取活动
     */
    fun getCoinActivityId(templateProductId: String): String

    /**
     * 上传分享成功状态
     */
    fun shareSuccess(coinActivityId: String?)

}
