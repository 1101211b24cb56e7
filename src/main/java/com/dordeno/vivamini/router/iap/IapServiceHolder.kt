package com.dordeno.vivamini.router.iap

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dordeno.vivamini.model.CoinAccount
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The editor's view of the purchase state and flows, over IapRouter: VIP state, the coin balance,
 * the charge page, and the listeners that hear pay results and purchase reloads.
 */
object IapServiceHolder {
    private val listeners = CopyOnWriteArrayList<IapResultListener>()
    private val observer = IapObserver { listeners.forEach { it.onPurchaseReload() } }

    @JvmStatic
    fun isVip(): Boolean = IapRouter.isPro()

    @JvmStatic
    fun isPro(): Boolean = IapRouter.isPro()

    /** The next purchase page offers membership, not a single template. */
    @JvmStatic
    fun openVip() {
        IapRouter.flagTemplateInfo(null, null)
    }

    /** The next purchase page offers this template, opened from the given place. */
    @JvmStatic
    fun purchase(templateProductId: String?, from: String?) {
        IapRouter.flagTemplateInfo(templateProductId, null)
        IapRouter.flagIapFrom(from)
    }

    /** The user's coin account as the server has it now. */
    @JvmStatic
    fun fetchCoinBalance(): Single<CoinAccount> =
        Single.fromCallable { CoinAccount().apply { amount = IapRouter.getCoinAmountByNet() } }
            .subscribeOn(Schedulers.io())

    /** What paying for a template needs to know first: the coin balance. */
    @JvmStatic
    fun getPayInfo(): Single<CoinAccount> = fetchCoinBalance()

    @JvmStatic
    fun addListener(listener: IapResultListener) {
        if (listeners.isEmpty()) {
            IapRouter.addObserver(observer)
        }
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: IapResultListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            IapRouter.removeObserver(observer)
        }
    }

    /** Opens the charge (coin) page with the extras, e.g. the price to reach. */
    @JvmStatic
    fun showChargeDialog(activity: Activity?, extras: Bundle?, requestCode: Int) {
        (activity as? FragmentActivity)?.let { IapRouter.launchIapHalfPage(it, extras) }
    }

    @JvmStatic
    fun startPay(activity: Activity?, extras: Bundle?, requestCode: Int) {
        showChargeDialog(activity, extras, requestCode)
    }

    /** Tells a user who became VIP what they got. */
    @JvmStatic
    fun showPayDialog(activity: FragmentActivity?, wasPro: Boolean) {
        if (!wasPro) {
            IapRouter.showIapFuncDesDialog(activity)
        }
    }

    /** A purchase page returned a paid result: the listeners hear it. */
    @JvmStatic
    fun notifyPaySuccess(goodsId: String?, templateId: String?) {
        listeners.forEach { it.onPayResult(0, true, goodsId, templateId) }
    }
}
