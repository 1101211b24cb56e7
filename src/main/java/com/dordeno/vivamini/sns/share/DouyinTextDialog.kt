/*
 * Shows a centered dialog holding editable share text, built through the nested Builder, which
 * needs activity and shareContent set before the dialog exists. Each of the three buttons logs its
 * own DouyinChoice event and then dismisses. The continue button passes the current edited text to
 * onConfirm, while the direct button only calls onCopy. show defers the real display to the
 * activity's decor view queue.
 */
package com.dordeno.vivamini.sns.share

import android.app.Dialog
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dordeno.mini.event.EventConstants
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.sns.R

class DouyinTextDialog(
        private val builder: Builder
) : Dialog(builder.activity, R.style.ActionSheetDialogStyle) {

    class Builder {
        lateinit var activity: FragmentActivity
        lateinit var shareContent: String
        var onConfirm: ((String) -> Unit)? = null
        var onCopy: (() -> Unit)? = null

        /**
         * create assigns the activity and constructs the dialog at once, so shareContent must
         * already be set; init reads it, and an unset lateinit throws there.
         */
        fun create(activity: FragmentActivity): DouyinTextDialog {
            this.activity = activity
            return DouyinTextDialog(this)
        }
    }

    init {
        setContentView(R.layout.dialog_share_to_douyin_text)

        findViewById<TextView>(R.id.tvShareDirectly)?.setOnClickListener {
            EventTracker.instance.track(EventConstants.DouyinChoice.NO)
            builder.onCopy?.invoke()
            dismiss()
        }

        findViewById<TextView>(R.id.tvCopyAndContinue)?.setOnClickListener {
            EventTracker.instance.track(EventConstants.DouyinChoice.YES)
            builder.onConfirm?.also {
                // Read at click time, so any edits the user made to the prefilled text are what
                // onConfirm receives.
                val text = findViewById<EditText>(R.id.etContent).text.toString()
                it(text)
            }
            dismiss()
        }

        findViewById<EditText>(R.id.etContent)?.apply {
            setText(builder.shareContent)
        }

        window?.attributes?.also {
            // Dialog width is 75% of the screen width, e.g. 1080 px gives 810 px.
            it.width = (builder.activity.resources.displayMetrics.widthPixels * 0.75).toInt()
        }
        findViewById<ImageView>(R.id.ivClose)?.apply {
            setOnClickListener {
                EventTracker.instance.track(EventConstants.DouyinChoice.ELSE)
                dismiss()
            }
        }
    }

    override fun show() {
        // Posting waits for the activity's view queue; if the activity is finishing by then, or
        // has no window, the dialog is never shown.
        builder.activity.window?.decorView?.post {
            if (builder.activity.isFinishing) {
                return@post
            }
            super.show()
        }
    }

}
