/*
 * Forwards a share-success report to CoinActivityService, and does nothing when no service is
 * found.
 */
package com.dordeno.vivamini.router.coinactivity

import com.dordeno.vivamini.router.service.BizServiceManager

object CoinActivityRouter {
    /**
     * 上传分享成功状态
     */
    fun reportShareSuccess(coinActivityId: String?) {
        BizServiceManager.getService(CoinActivityService::class.java)?.apply {
            shareSuccess(coinActivityId)
        }
    }
}
