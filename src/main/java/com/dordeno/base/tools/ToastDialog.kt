/*
 * Shows a transient toast-style dialog with a message, adding a failure icon above the text unless
 * success is true, and dismisses it after a timer that stops when the activity is destroyed.
 */
package com.dordeno.base.tools

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import com.velnonex.rxlifehelper.RxLifeHelper

import io.reactivex.Single
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class ToastDialog(
    private val activity: FragmentActivity,
    private val content: String,
    private val success: Boolean? = true
) : Dialog(activity, R.style.ActionSheetDialogStyle) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_message_toast)
        if (success != true) {
            activity.resources.getDrawable(
                R.drawable.ic_message_fail
            )?.let {
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size first.
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                findViewById<TextView>(R.id.tvContent).setCompoundDrawables(null, it, null, null)
            }
        }
        findViewById<TextView>(R.id.tvContent).text = content
    }
    
    @SuppressLint("CheckResult")
    fun dismissAfter(second: Long) {
        // Nothing is shown when the activity has no window or decor view.
        activity.window?.decorView ?: return
        show()
        
        // The argument is read as milliseconds, e.g. dismissAfter(2000) dismisses the dialog after
        // two seconds.
        Single.timer(second, TimeUnit.MILLISECONDS)
            .compose(RxLifeHelper.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY))
            .subscribe(Consumer<Long> {
                dismiss()
            }, Consumer<Throwable> {
                // errors are ignored
            })
        
    }
}
