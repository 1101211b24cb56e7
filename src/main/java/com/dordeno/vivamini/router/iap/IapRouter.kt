/*
 * Static facade over IIapService, which it looks up through BizServiceManager on every call and
 * never caches. When the lookup yields null, the void calls do nothing. The queries then fall back
 * to defaults: false for the pro checks, 0 for the end timestamp, "0" for the coin amounts, and
 * null for the dialog.
 */
package com.dordeno.vivamini.router.iap

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dordeno.vivamini.router.service.BizServiceManager

object IapRouter {

    /**
     * 跳转到iap页面
     */
    fun launchIapPage(activity: FragmentActivity?) {
        BizServiceManager.getService(IIapService::class.java)?.apply {
            launchIapPage(activity)
        }
    }

    fun launchIapPage(activity: FragmentActivity?, requestCode: Int) {
        BizServiceManager.getService(IIapService::class.java)?.apply {
            launchIapPage(activity, requestCode)
        }
    }

    fun launchIapHalfPage(activity: FragmentActivity?, bundle: Bundle?) {
        BizServiceManager.getService(IIapService::class.java)?.apply {
            launchIapHalfPage(activity, bundle)
        }
    }

    fun showIapFuncDesDialog(activity: FragmentActivity?): Dialog? {
        return BizServiceManager.getService(IIapService::class.java)?.showIapFuncDesDialog(activity)
    }

    /**
     * Inside apply, isPro() resolves to the service's member, because the lambda receiver outranks
     * the enclosing object. The return leaves IapRouter.isPro with the service's answer.
     */
    fun isPro(): Boolean {
        BizServiceManager.getService(IIapService::class.java)?.apply {
            return isPro()
        }
        return false
    }

    fun getEndTimestamp(): Long {
        BizServiceManager.getService(IIapService::class.java)?.apply {
            return getEndTimestamp()
        }
        return 0L
    }

    fun isProBefore(): Boolean {
        BizServiceManager.getService(IIapService::class.java)?.apply {
            return isProBefore()
        }
        return false
    }

    fun flagTemplateInfo(templateProductId: String?, info: String?) {
        BizServiceManager.getService(IIapService::class.java)?.apply {
            flagTemplateInfo(templateProductId, info)
        }
    }

    fun flagIapFrom(from: String?) {
        BizServiceManager.getService(IIapService::class.java)?.apply {
            flagIapFrom(from)
        }
    }

    fun flagShareFrom(from: String?) {
        BizServiceManager.getService(IIapService::class.java)?.apply {
            flagShareFrom(from)
        }
    }

    /**
     * 跳转coin activity
     */
    fun goCoinActivity(activity: FragmentActivity) {
        BizServiceManager.getService(IIapService::class.java)?.apply {
            goCoinActivity(activity)
        }
    }

    /**
     * 刷新coin
     */
    @JvmStatic
    fun refreshCoin() {
        BizServiceManager.getService(IIapService::class.java)?.apply {
            refreshCoin()
        }
    }

    /**
     * 注册coin数据变化
     */
    fun addObserver(observer: IapObserver?) {
        BizServiceManager.getService(IIapService::class.java)?.apply {
            addObserver(observer)
        }
    }

    /**
     * 注销coin数据变化
     */
    fun removeObserver(observer: IapObserver?) {
        BizServiceManager.getService(IIapService::class.java)?.apply {
            removeObserver(observer)
        }
    }

    /**
     * 获取coin
     */
    fun getCoinAmount(): String {
        val iapService = BizServiceManager.getService(IIapService::class.java)
        var result = "0"
        // getCoinAccount() is called twice: once for the null check and again to read the amount.
        if (iapService != null && iapService.getCoinAccount() != null) {
            result = iapService.getCoinAccount().getAmount()
        }

        return result
    }


    /**
     * 获取coin 网络返回
     */
    fun getCoinAmountByNet(): String {
        // Reads from getCoinAccountByNet. If that returns null, result stays "0".
        var result = "0"
        BizServiceManager.getService(IIapService::class.java)?.apply {
            getCoinAccountByNet()?.apply {
                result = getAmount()
            }
        }

        return result
    }

    /**
     * coin扣掉
     */
    fun reduceCoin(amount: String?) {
        // The amount string is passed through unchanged, including null.
        BizServiceManager.getService(IIapService::class.java)?.apply {
            reduceCoin(amount)
        }
    }

}
