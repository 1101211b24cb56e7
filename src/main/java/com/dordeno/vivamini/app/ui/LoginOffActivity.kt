/*
 * Shows the account log-off screen and lets the user either request log-off or cancel a pending
 * one. Unless the privacy redirect in onCreate finishes the screen first, onCreate binds the
 * default listeners and then fetches the current status. The status response then decides the main
 * button's label and whether its click leads to confirmation or to cancellation. The agree toggle
 * copies its state onto the main button, and showConfirmDialog opens only when that button is
 * selected. Confirming calls startLoginOff, and a successful cancel fetches the status again so
 * the screen redraws.
 */
package com.dordeno.vivamini.app.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.dordeno.base.tools.MessageDialog
import com.dordeno.base.tools.ToastDialog
import com.dordeno.mini.event.EventTracker
import com.dordeno.mobile.platform.ucenter.UserCenter
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.router.user.UserRouter
import com.peltebex.plugin.retrofit.async4Api
import com.peltebex.plugin.retrofit.suspendApi
import com.velnonex.highprivacy.componentproxy.PrivacyActivityStartAsmHockImpl
import com.velnonex.rxlifehelper.RxLifeHelper
import com.velnonex.rxlifehelper.awaitLifecycle
import com.velnonex.rxlifehelper.launchWithLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_login_off.*

class LoginOffActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the redirect returns true, super.onCreate still runs before finish, because Android
        // requires it; no layout is set and no request starts.
        if (PrivacyActivityStartAsmHockImpl.getInstance().redirectActivity(this, this.javaClass)) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_off)
        // bindViews runs first so the main button opens the confirm dialog until the status
        // arrives; fetchLoginOffStatus then replaces that listener.
        bindViews()
        fetchLoginOffStatus()
    }

    private fun fetchLoginOffStatus() {
        launchWithLifecycle {
            val response = ApiService::class.suspendApi().getLogOffInfo()

            // Views are touched only after awaitLifecycle returns, so the network call itself
            // never reads the layout.
            awaitLifecycle()
            val info = response?.data
            // A null response or null data takes the else branch, exactly like logoff being false.
            if (response?.data?.logoff == true) {
                tvSureLoginOff.isSelected = true
                tvSureLoginOff.visibility = View.VISIBLE
                tvSureLoginOff.text = getString(R.string.cancel_submit)
                tvLoginOffTip?.visibility = View.VISIBLE
                // The deadline's "T" separator is replaced by a space before it fills the tip; a
                // null deadline is passed to getString as null.
                tvLoginOffTip?.text = getString(R.string.this_account_will_login_off_at, info?.deadline?.replace("T", " "))
                tvAgreeLoginOff?.visibility = View.GONE
                tvSureLoginOff?.setOnClickListener { cancelLoginOff() }
            } else {
                // Both selections are cleared, so after a cancel the user must tick agree again
                // before the confirm dialog can open.
                tvSureLoginOff.visibility = View.VISIBLE
                tvSureLoginOff.isSelected = false
                tvAgreeLoginOff.isSelected = false
                tvSureLoginOff.text = getString(R.string.sure_to_login_off)
                tvLoginOffTip?.visibility = View.GONE
                tvAgreeLoginOff?.visibility = View.VISIBLE
                tvSureLoginOff?.setOnClickListener { showConfirmDialog() }
            }
        }
    }

    private fun bindViews() {
        tvAgreeLoginOff?.setOnClickListener {
            // The sure button mirrors the agree state, and that selection is what
            // showConfirmDialog checks.
            tvAgreeLoginOff.isSelected = !tvAgreeLoginOff.isSelected
            tvSureLoginOff.isSelected = tvAgreeLoginOff.isSelected
        }
        tvSureLoginOff?.setOnClickListener { showConfirmDialog() }
        ivBack?.setOnClickListener { finish() }
    }

    private fun cancelLoginOff() {
        ApiService::class.async4Api
                .flatMap { service ->
                    service.cancelLogOff()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(RxLifeHelper.bindUntilEvent<ApiResult<Any>>(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(Consumer {
                    // Only code 0 counts as success; any other code, and every error, leaves the
                    // screen unchanged with no message.
                    if (it.code == 0) {
                        val string = getString(R.string.cancel_success)
                        ToastDialog(this@LoginOffActivity, string).dismissAfter(1500)
                        fetchLoginOffStatus()
                    }
                }, IgnoreErrorConsumer)
    }

    // Receives errors from the cancel request and discards them.
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ignoreError(t)
        }

        private fun ignoreError(t: Throwable) {}
    }

    private fun showConfirmDialog() {
        if (tvSureLoginOff?.isSelected == true) {
            val builder = MessageDialog.Builder()
            builder.message = getString(R.string.sure_to_login_off_account)
            builder.positiveText = getString(R.string.sure_to_loginoff)
            // The confirm button, labelled with the log-off text, submits the request.
            builder.positiveAction = {
                startLoginOff()
            }
            val dialog = builder.create(this)
            // A dismiss without confirmation records a false click event, while startLoginOff
            // records true, so each opened dialog yields one event either way.
            dialog.setOnDismissListener(DialogDismissListener(dialog))
            dialog.show()
        }
    }

    private fun startLoginOff() {
        // Records the confirmed click before the request is sent, whatever its outcome.
        EventTracker.logDestroyIdClick(true);
        ApiService::class.async4Api
                .flatMap { service ->
                    val acId = UserCenter.getUserInfo()?.accountId ?: ""
                    // A missing user or an account type of 0 sends "48" (phone); any other type is
                    // sent as its decimal text, for example 7 becomes "7".
                    val uCode = if ((UserRouter.getUserInfo()?.accountType ?: 0) == 0) {
                        "48"
                    } else {
                        "${UserRouter.getUserInfo()?.accountType}"
                    }
                    // With no user in UserCenter, the account id is sent as an empty string.
                    service.saveLogOff(acId,  uCode)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(RxLifeHelper.bindUntilEvent<ApiResult<Any>>(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(Consumer {
                    if (it.code == 0) {
                        val string = getString(R.string.submit_success)
                        ToastDialog(this@LoginOffActivity, string).dismissAfter(1500)
                        // finishAffinity closes this activity and those below it in the same task.
                        finishAffinity()
                        // The account is on its way out: 250 ms after the screens close the user
                        // is logged out.
                        AndroidSchedulers.mainThread().scheduleDirect({
                            UserRouter.logout()
                        }, 250, TimeUnit.MILLISECONDS)
                    } else {
                        // A nonzero code shows the failure toast and keeps the screen open so the
                        // user can retry.
                        val string = getString(R.string.submit_fail)
                        ToastDialog(this@LoginOffActivity, string).dismissAfter(1500)
                    }
                }, Consumer { t ->
                    LogErrorConsumer.accept(t)
                    // A thrown error is printed and then gets the same failure toast as a nonzero
                    // code.
                    ToastDialog(this@LoginOffActivity, getString(R.string.submit_fail)).dismissAfter(1500)
                })
    }

    private object LogErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(t: Throwable) {
            t.printStackTrace()
        }
    }

    private class DialogDismissListener(val dialog: MessageDialog) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialogInterface: DialogInterface?) {
            // The confirmed flag is read from the dialog passed at construction, not from the
            // dialogInterface argument.
            if (!dialog.confirmed) {
                EventTracker.logDestroyIdClick(false)
            }
        }
    }
}
