/*
 * Builds a modal dialog with the terms text, in which two marker phrases become tappable links
 * that open web pages. Agree and disagree both store the answered flag that UserAgreementChecker
 * reads, close the dialog and report the choice through onResult. The close icon only closes the
 * dialog, so the flag stays unset and the dialog appears again next time.
 */
package com.dordeno.vivamini.app

import android.app.Activity
import android.app.Dialog
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dordeno.base.tools.WebTool
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory

class UserAgreementDialog constructor(val activity: Activity) : Dialog(activity, R.style.ActionSheetDialogStyle) {
    /** Hears true when the user agrees, false when they disagree. */
    var onResult: ((Boolean) -> Unit)? = null

    init {
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_user_agreement)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            cancel()
        }
        // With outside touches and back presses both disabled, only the three buttons can close
        // the dialog.
        setCancelable(false)
        findViewById<TextView>(R.id.tv_content)?.apply {
            movementMethod = ScrollingMovementMethod.getInstance()
        }
        window?.attributes?.apply {
            // The width is 75% of the screen width; for example, 1080 px gives 810.
            width = (activity.resources.displayMetrics.widthPixels * 0.75).toInt()
        }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            SharedPrefFactory.create(activity, "UserAgreement").putBoolean("firstIn", false)
            cancel()
            onResult?.invoke(true)
        }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            SharedPrefFactory.create(activity, "UserAgreement").putBoolean("firstIn", false)
            cancel()
            onResult?.invoke(false)
        }

        val content = activity.getString(R.string.terms_of_service_content)
        val sb = SpannableString(content)

        // Each span runs from the first occurrence of its marker phrase to the end of that phrase,
        // so the terms string must contain both phrases.
        sb.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                // The base link style is kept and only its color is replaced.
                super.updateDrawState(ds)
                ds.color = activity.resources.getColor(com.dordeno.vivamini.user.R.color.color_002fa7)
            }

            override fun onClick(widget: View) {
                WebTool.open("https://hybrid.example/agreement/user-agreement-Android.html")
            }
        }, content.indexOf("《用户协议》"), content.indexOf("《用户协议》") + "《用户协议》".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        sb.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = activity.resources.getColor(com.dordeno.vivamini.user.R.color.color_002fa7)
            }

            override fun onClick(widget: View) {
                WebTool.open("https://hybrid.example/agreement/privacy-policy-Android.html")
            }
        }, content.indexOf("《隐私政策》"), content.indexOf("《隐私政策》") + "《隐私政策》".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tv_content).text = sb
        // A transparent highlight hides the background tint on a tapped link.
        findViewById<TextView>(R.id.tv_content).highlightColor = activity.resources.getColor(android.R.color.transparent)
        // This replaces the scrolling method set above; LinkMovementMethod extends it, so the text
        // still scrolls while the links respond to taps.
        findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun show() {
        // The dialog is shown from the next message handled by the window's view, and is skipped
        // if the activity has been destroyed by then.
        activity.window?.decorView?.post {
            if (!activity.isDestroyed)
                super.show()
        }
    }
}
