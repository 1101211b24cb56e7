/*
 * Shows a progress dialog 75% of the screen wide, with an icon, title and tip fixed at
 * construction. A percentage label and a Lottie animation are driven through setProgress. show
 * swallows any exception from Dialog.show, so a failed display leaves the dialog hidden without
 * crashing the caller.
 */
package com.dordeno.vivamini.sns.share

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dordeno.vivamini.sns.R

class ShareLoadingDialog(
        activity: Activity, iconRes: Int, title: String, tip: String
) :
        Dialog(activity, R.style.ActionSheetDialogStyle) {

    init {
        setContentView(R.layout.dialog_share_loading)
        window?.attributes?.also {
            it.width = (activity.resources.displayMetrics.widthPixels * 0.75).toInt()
        }

        findViewById<ImageView>(R.id.ivBack)?.apply {
            setOnClickListener {
                cancel()
            }

        }

        findViewById<ImageView>(R.id.iconShare).apply {
            setImageResource(iconRes)
        }

        findViewById<TextView>(R.id.tvTip).apply {
            text = tip
        }

        findViewById<TextView>(R.id.tvLoadingTitle).apply {
            text=title
        }


    }

    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {

        }
    }

    @SuppressLint("SetTextI18n")
    fun setProgress(p: Int) {
        findViewById<TextView>(R.id.tvPercent)?.let {
            if (it.isShown) {
                it.text = "$p%"
            }

            findViewById<LottieAnimationView>(R.id.laAnimation).let { view ->
                view.progress = p / 100f
            }
        }
    }
}
