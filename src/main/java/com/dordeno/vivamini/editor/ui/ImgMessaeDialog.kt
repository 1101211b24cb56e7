/*
 * Builds a message dialog configured through a Builder. The caller sets fields such as message,
 * button texts, type and callbacks, then calls build with an activity. The init block inflates the
 * layout, shows either the one-button or the two-button row, and wires every button to close the
 * dialog and fire the matching callback. show defers display through the activity's decor view.
 */
package com.dordeno.vivamini.editor.ui

import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dordeno.vivamini.editor.R
import com.velnonex.rippledrawable.RippleLayout

class ImgMessaeDialog(private val builder: Builder) : Dialog(builder.activity, R.style.ActionSheetDialogStyle) {

    class Builder {
        lateinit var activity: FragmentActivity
        var message: CharSequence? = null
        var msgGravity: Int? = null
        var cancelText: String? = null
        var positiveText: String? = null
        var type: Int? = null
        var onCancel: (() -> Unit)? = null
        var onPositive: (() -> Unit)? = null

        companion object {
            const val TYPE_SINGLE = 1
            const val TYPE_DOUBLE = 2
        }

        fun build(activity: FragmentActivity): ImgMessaeDialog {
            this.activity = activity
            return ImgMessaeDialog(this)
        }


    }

    init {
        setContentView(R.layout.dialog_img_message)

        // TYPE_DOUBLE shows the two-button row; any other value, including null, shows the
        // single-button row.
        when(builder.type){
            Builder.TYPE_DOUBLE->{
                findViewById<LinearLayout>(R.id.llDouble)!!.visibility = View.VISIBLE
                findViewById<RippleLayout>(R.id.rlSingle)!!.visibility = View.GONE
            }
            else->{
                findViewById<LinearLayout>(R.id.llDouble)!!.visibility = View.GONE
                findViewById<RippleLayout>(R.id.rlSingle)!!.visibility = View.VISIBLE
            }
        }

        (findViewById<TextView>(R.id.tvMessage))!!.text = builder.message
        builder.msgGravity?.let {
            (findViewById<TextView>(R.id.tvMessage))!!.gravity= it
        }
        // Both cancel buttons close the dialog first and then run onCancel.
        findViewById<TextView>(R.id.tvCancel2)!!.setOnClickListener {
            this.cancel()
            builder.onCancel?.invoke()
        }
        findViewById<TextView>(R.id.tvCancel1)!!.setOnClickListener {
            this.cancel()
            builder.onCancel?.invoke()
        }
        (findViewById<TextView>(R.id.tvContinue))!!.text = builder.positiveText

        // The flag is set before onPositive runs, so the callback and any cancel listener can tell
        // a confirm apart from a dismiss.
        findViewById<TextView>(R.id.tvContinue)!!.setOnClickListener {
            positiveClicked = true
            builder.onPositive?.invoke()
            this.cancel()
        }
        // The close button dismisses the dialog without calling onCancel.
        findViewById<RippleLayout>(R.id.rlClose)!!.setOnClickListener {
           this.cancel()
        }
        builder.cancelText?.let {
            (findViewById<TextView>(R.id.tvCancel1))!!.text = it
            (findViewById<TextView>(R.id.tvCancel2))!!.text = it
        }
        // Dialog width is three quarters of the screen width in pixels.
        window?.attributes?.let {
            it.width = (builder.activity.resources.displayMetrics.widthPixels * 0.75).toInt()
        }
    }

    override fun show() {
        // Posting waits for the activity's view to process the message, and the check skips
        // showing if the activity is finishing by then.
        builder.activity.window?.decorView?.post {
            if (builder.activity.isFinishing) {
                return@post
            }
            super.show()
        }
    }

    var positiveClicked = false
}
