package com.dordeno.vivamini.app.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.dordeno.base.tools.ActionSheetDialog2
import com.dordeno.base.tools.ActivityHelper
import com.dordeno.base.tools.PreferenceUtils
import com.dordeno.base.tools.ToastDialog
import com.dordeno.mini.event.EventTracker2
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.router.app.AppRouter
import com.dordeno.vivamini.router.user.UserRouter
import com.peltebex.plugin.retrofit.async4Api
import com.peltebex.plugin.retrofit.suspendApi
import com.velnonex.highprivacy.componentproxy.a_2
import com.velnonex.rxlifehelper.RxLifeHelper
import com.velnonex.rxlifehelper.a
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_login_off.*

class LoginOffActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // When this check is true, super.onCreate still runs before finish, since Android requires
        // it, and the activity closes without inflating a layout or loading status.
        if (a_2.b().a(this, this.javaClass)) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_off)
        bindViews()
        ActivityHelper.bindActivity(this)
        ActivityHelper.resumeActivity(this)
        // Views are inflated and given default listeners first, so the status response can
        // overwrite their state and click handlers.
        fetchLoginOffStatus()
    }

    private fun fetchLoginOffStatus() {
        a(this) {
            val response = suspendApi(ApiService::class).getLogoffStatus()

            a(this@LoginOffActivity)
            val info = response?.data
            if (response?.data?.logoff == true) {
                tvSureLoginOff.isSelected = true
                tvSureLoginOff.visibility = View.VISIBLE
                tvSureLoginOff.text = getString(R.string.cancel_submit)
                tvLoginOffTip?.visibility = View.VISIBLE
                // The deadline's "T" separator becomes a space, so yyyy-MM-ddTHH:mm:ss shows as
                // yyyy-MM-dd HH:mm:ss; a null deadline passes null into the format.
                tvLoginOffTip?.text = getString(R.string.this_account_will_login_off_at, info?.deadline?.replace("T", " "))
                tvAgreeLoginOff?.visibility = View.GONE
                // A pending logoff reuses the same button to cancel, replacing the confirm-dialog
                // listener set in bindViews.
                tvSureLoginOff?.setOnClickListener { cancelLoginOff() }
            } else {
                tvSureLoginOff.visibility = View.VISIBLE
                tvSureLoginOff.isSelected = false
                // Both flags reset, so the user must tick the agreement again before the confirm
                // button works.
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
            tvAgreeLoginOff.isSelected = !tvAgreeLoginOff.isSelected
            // The confirm button's selected state mirrors the agreement toggle, and
            // showConfirmDialog only proceeds while it is selected.
            tvSureLoginOff.isSelected = tvAgreeLoginOff.isSelected
        }
        tvSureLoginOff?.setOnClickListener { showConfirmDialog() }
        ivBack?.setOnClickListener { finish() }
    }

    private fun cancelLoginOff() {
        async4Api(ApiService::class)
                .flatMap { service ->
                    service.cancelLogoff()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(RxLifeHelper.a<ApiResult<Any>>(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(Consumer {
                    // A non-zero code is dropped without feedback, and any error goes to
                    // IgnoreErrorConsumer, which discards it.
                    if (it.code == 0) {
                        val string = getString(R.string.cancel_success)
                        ToastDialog(this@LoginOffActivity, string).show(1500)
                        // Status is fetched again so the screen switches back to the
                        // apply-for-logoff layout.
                        fetchLoginOffStatus()
                    }
                }, IgnoreErrorConsumer)
    }

    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ignoreError(t)
        }

        private fun ignoreError(t: Throwable) {}
    }

    private fun showConfirmDialog() {
        if (tvSureLoginOff?.isSelected == true) {
            val builder = ActionSheetDialog2.ActionSheetBuilder()
            builder.setMessage(getString(R.string.sure_to_login_off_account))
            builder.setPositiveText(getString(R.string.sure_to_loginoff))
            builder.setCancelAction {
                startLoginOff()
            }
            val dialog = builder.create(this)
            // Declining is tracked on dismiss, so every close without a positive click logs false
            // once.
            dialog.setOnDismissListener(DialogDismissListener(dialog))
            dialog.show()
        }
    }

    private fun startLoginOff() {
        // True is logged at the start of submission, pairing with the false logged when the dialog
        // closes without a positive click.
        EventTracker2.logDestroyIdClick(true);
        async4Api(ApiService::class)
                .flatMap { service ->
                    val acId = PreferenceUtils.getValue(this@LoginOffActivity, "accountId")
                    // A missing user or a code of 0 sends "48"; any other code is sent as its
                    // decimal text, for example 7 becomes "7".
                    val uCode = if ((UserRouter.getUserInfo()?.code ?: 0) == 0) {
                        "48"
                    } else {
                        "${UserRouter.getUserInfo()?.code}"
                    }
                    service.applyLogoff(acId,  uCode)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(RxLifeHelper.a<ApiResult<Any>>(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(Consumer {
                    if (it.code == 0) {
                        val string = getString(R.string.submit_success)
                        ToastDialog(this@LoginOffActivity, string).show(1500)
                        finishAffinity()
                        // dispatchUnAuth runs on a plain background thread 250 ms after
                        // finishAffinity, not on the main thread.
                        Thread(Runnable {
                            Thread.sleep(250)
                            AppRouter.dispatchUnAuth()
                        }).start()
                    } else {
                        val string = getString(R.string.submit_fail)
                        ToastDialog(this@LoginOffActivity, string).show(1500)
                    }
                }, LogErrorConsumer)
    }

    private object LogErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(t: Throwable) {
            t.printStackTrace()
        }
    }

    private class DialogDismissListener(val dialog: ActionSheetDialog2) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialogInterface: DialogInterface?) {
            if (!dialog.isPositiveClicked) {
                EventTracker2.logDestroyIdClick(false)
            }
        }
    }
}
