/*
 * Builds a two-button message dialog from a mutable Builder: create stores the activity and
 * constructs the dialog, whose init binds the builder's texts, gravity and callbacks into a fixed
 * layout and sizes the window. show is deferred to the activity's decor view and skipped once the
 * activity is finishing, and confirmed records whether the positive button was pressed.
 */
package com.dordeno.base.tools

import android.app.Dialog
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

class MessageDialog(private val builder: Builder) :
    Dialog(builder.activity, R.style.ActionSheetDialogStyle) {
    /**
     * Set before positiveAction runs and before cancel(), so that callback and any cancel listener
     * already see true.
     */
    var confirmed = false
    
    init {
        setContentView(R.layout.dialog_message_common)
        findViewById<TextView>(R.id.tvMessage).run {
            text = builder.message
            builder.gravity?.let {
                gravity = it
            }
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            cancel()
            builder.cancelAction?.invoke()
        }
        findViewById<TextView>(R.id.tvPositive).apply {
            text = builder.positiveText
        }
        findViewById<TextView>(R.id.tvPositive).setOnClickListener {
            confirmed = true
            builder.positiveAction?.invoke()
            cancel()
        }
        builder.title?.let {
            findViewById<TextView>(R.id.tvTitle).text = it
        }
        builder.cancelText?.let {
            findViewById<TextView>(R.id.tvCancel).text = it
        }
        
        window?.attributes?.apply {
            val dm = builder.activity.resources.displayMetrics
            // Three quarters of the screen width, e.g. a 1080 px wide screen gives 810 px.
            width = (dm.widthPixels * 0.75).toInt()
        }
    }
    
    override fun show() {
        builder.activity.window?.decorView?.post {
            if (builder.activity.isFinishing) {
                return@post
            }
            super.show()
        }
    }
    
    class Builder {
        lateinit var activity: FragmentActivity
        var title: String? = null
        var message: CharSequence? = null
        var gravity: Int? = null
        var positiveText: String? = null
        var cancelText: String? = null
        var cancelAction: (() -> Unit)? = null
        var positiveAction: (() -> Unit)? = null
        
        fun create(activity: FragmentActivity): MessageDialog {
            // Must run before the dialog is built, because activity is lateinit and reading it
            // earlier throws.
            this.activity = activity
            return MessageDialog(this)
        }
    }
}
