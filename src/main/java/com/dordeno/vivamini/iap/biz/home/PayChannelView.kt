/*
 * Shows two payment buttons and turns a tap into an IapManager payment for goodsId, then acts on
 * the result. Taps go into payClicks, which throttles them on the main thread and hands them to
 * PayRequestConsumer. That consumer checks the network, records the channel and starts the payment
 * with payResultListener as the callback. The listener reports the outcome through onPayBack and
 * the hosting Activity's result. On failure it may offer a retry dialog. On success it refreshes
 * the purchase state and shows the membership dialog after the next purchase reload. The host sets
 * goodsId, buyType and needPayCancel before the user taps.
 */
package com.dordeno.vivamini.iap.biz.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.base.tools.AppContext
import com.dordeno.base.tools.ToastUtil
import com.dordeno.mini.event.EventConfig
import com.dordeno.mini.event.EventConfig.ProductType
import com.dordeno.mini.event.EventTracker
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.vivamini.iap.IapObserverHub
import com.dordeno.vivamini.iap.IapManager
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.router.iap.IapListenerAdapter
import com.dordeno.vivamini.router.iap.IapRouter
import com.dordeno.jallarix.vivaiap.payment.PayResult
import com.dordeno.jallarix.vivaiap.payment.InformerPayResult
import com.velnonex.rxlifehelper.RxLifeHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class PayChannelView(
    context: Context,
    attrs: AttributeSet?,
) :
    FrameLayout(context, attrs) {
    companion object

    /**
     * Receives true when the payment succeeded and false otherwise, and is only called when the
     * view's context resolves to an Activity.
     */
    var onPayBack: ((Boolean) -> Unit)? = null
    var goodsId: String? = null
    /**
     * Holds the payment launched last, which PayCancelWaitDialog replays; it stays null until a
     * payment has started.
     */
    private var momentWork: (() -> Unit)? = null
    /**
     * Only an explicit true shows the cancel dialog after a failed payment; both false and null
     * skip it.
     */
    var needPayCancel: Boolean? = false
    var buyType: ProductType? = ProductType.COIN_60
    /**
     * Read once at construction and passed to BecomeVipDialog, so it reflects the membership state
     * from before this payment.
     */
    var isVip = false

    // Pay button clicks: true for Wechat, false for Alipay
    private val payClicks = PublishSubject.create<Boolean>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_iap_pay_channel, this, true)

        findViewById<LinearLayout>(R.id.btnWechat).setOnClickListener {
            // When Wechat is missing, isWechatInstalled has already shown a toast and no click is
            // emitted.
            if (isWechatInstalled(context)) {
                payClicks.onNext(true)
            }
        }
        findViewById<LinearLayout>(R.id.btnAlipay).setOnClickListener {
            payClicks.onNext(false)
        }
        isVip = IapRouter.isPro()
        // throttleFirst keeps the first tap and drops any further tap on either button for the
        // next 1000 ms, so a double tap starts one payment.
        payClicks.observeOn(AndroidSchedulers.mainThread())
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .compose(RxLifeHelper.bindUntilViewDetach(this))
            .subscribe(
                PayRequestConsumer(context),
                ErrorConsumer
            )
    }

    private inner class PayRequestConsumer<T>(private val context: Context) : Consumer<T> {
        override fun accept(value: T) {
            requestPay(value as Boolean)
        }

        private fun requestPay(isWxPay: Boolean) {
            // When offline, nothing is started and the user only sees the network error toast.
            if (!NetworkUtils.isNetworkAvailableWithToast(false)) {
                ToastUtil.showToast(
                    AppContext.appContext!!,
                    R.string.net_error_and_check
                )
                return
            }
            // This is set before the goodsId check, so it changes even when no goods is chosen.
            EventConfig.weChatLogin = isWxPay

            // With a null goodsId the tap only sets the flag above: no event is tracked and no
            // payment starts.
            goodsId?.let {
                EventTracker.trackPayClick(
                    EventConfig.userId,
                    buyType?.typeValue,
                    EventConfig.deviceId,
                    EventConfig.channel
                )
                val payWork: () -> Unit = {
                    val channel =
                        if (isWxPay) "pay_channel_wechat" else "pay_channel_alipay"
                    // Payment runs on an Activity; inside a dialog this view's context only wraps it.
                    IapManager.getInstance()
                        .startPay(
                            ActivityUtil.getActivity(context) ?: context,
                            channel,
                            it,
                            payResultListener
                        )
                }
                payWork()
                // Kept so the cancel dialog can start the same payment again
                momentWork = payWork
            }
        }
    }

    private val payResultListener = object : InformerPayResult {
        override fun onReceiveResult(payResult: PayResult?) {
            // When the context is not an Activity, the result is dropped entirely, onPayBack
            // included.
            ActivityUtil.getActivity(context)?.let { activity ->
                val isGoneVip = payResult?.isSuccess() ?: false
                onPayBack?.invoke(isGoneVip)
                // Result code 16009 and the PaySuccess extra let the caller of this Activity read
                // the outcome.
                activity.setResult(16009, Intent().putExtra("PaySuccess", isGoneVip))
                if (!isGoneVip) {
                    if (needPayCancel == true)
                        // momentWork is the payWork stored at the last tap, so the dialog retries
                        // the same channel and goods.
                        PayCancelWaitDialog.showDialog(context, momentWork)
                } else {
                    IapRouter.refreshCoin()
                    // The listener is added before refresh(), so it is already registered when a
                    // reload started by that call reports back.
                    showVipDialog(activity)
                    IapManager.getInstance().refresh()
                }
            }
        }
    }

    /**
     * Checks for Wechat by package name. getPackageInfo throws when the app is absent, and that
     * path also shows a toast.
     */
    private fun isWechatInstalled(context: Context): Boolean {
        try {
            context.packageManager.getPackageInfo("com.tencent.mm", 0)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showToast(context, R.string.sns_no_sns_client)
            return false
        }
        return true
    }

    private fun showVipDialog(activity: Activity) {
        IapObserverHub.addListener(object : IapListenerAdapter() {
            override fun onStart() {
                // One purchase, one dialog: the purchase reloads after this payment would each
                // call back otherwise.
                IapObserverHub.removeListener(this)
                EventTracker.trackPaySuccess(
                    EventConfig.userId,
                    buyType?.typeValue,
                    EventConfig.payChannel,
                    EventConfig.deviceId,
                    EventConfig.channel
                )

                val manager = IapManager.getInstance()
                if (manager.hasAnyPro()) {
                    // The dialog is shown only when the reloaded purchases include a pro item.
                    BecomeVipDialog(activity, isVip).show()
                }
            }
        })
    }

    /**
     * Errors from the click stream are only printed.
     */
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            logError(e)
        }

        private fun logError(e: Throwable) {
            e.printStackTrace()
        }
    }
}
