/*
 * Builds a confirm-style dialog from a Builder: create stores the activity and constructs the
 * dialog, whose init inflates the layout, picks a one- or two-button row, fills in the text and
 * wires the clicks. Text values are read once at construction, while the listeners are read from
 * the builder at click time, so later changes to them still take effect. show defers the real
 * display to the activity's window.
 */
package com.dordeno.base.tools

import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velnonex.rippledrawable.RippleLayout

class CompileWrongDialog constructor(private val builder: Builder)
  : Dialog(builder.activity, R.style.ActionSheetDialogStyle) {

  /**
   * Set before continueListener runs and before cancel, so code reacting to the cancel can tell a
   * continue from a plain dismissal.
   */
  var continueClicked = false

  init {
    setContentView(R.layout.dialog_video_compile_wrong)
    // Only a layoutMode of exactly 2 shows the two-button row; null or any other value shows the
    // single one.
    if (builder.layoutMode == 2) {
      findViewById<LinearLayout>(R.id.llDouble).visibility = View.VISIBLE
      findViewById<RippleLayout>(R.id.rlSingle).visibility = View.GONE
    } else {
      findViewById<LinearLayout>(R.id.llDouble).visibility = View.GONE
      findViewById<RippleLayout>(R.id.rlSingle).visibility = View.VISIBLE
    }
    findViewById<TextView>(R.id.tvMessage).text = builder.message
    builder.messageGravity?.let {
      findViewById<TextView>(R.id.tvMessage).gravity = it
    }
    findViewById<TextView>(R.id.tvCancel2).setOnClickListener {
      cancel()
      builder.cancelListener?.invoke()
    }
    findViewById<TextView>(R.id.tvCancel1).setOnClickListener {
      cancel()
      builder.cancelListener?.invoke()
    }
    findViewById<TextView>(R.id.tvContinue).text = builder.continueText
    findViewById<TextView>(R.id.tvContinue).setOnClickListener {
      continueClicked = true
      builder.continueListener?.invoke()
      cancel()
    }
    findViewById<RippleLayout>(R.id.rlClose).setOnClickListener {
      cancel()
    }
    builder.title?.let {
      findViewById<TextView>(R.id.tvTitle).text = it
    }
    builder.cancelText?.let {
      findViewById<TextView>(R.id.tvCancel1).text = it
      findViewById<TextView>(R.id.tvCancel2).text = it
    }
    // Width is three quarters of the screen width, e.g. a screen 1080 px wide gives a dialog 810
    // px wide.
    window?.attributes?.let {
      val resources = builder.activity.resources
      val displayMetrics = resources.displayMetrics
      val screenWidth = displayMetrics.widthPixels
      val scWidth = screenWidth.toDouble()
      it.width = (scWidth * 0.75).toInt()
    }
  }

  override fun show() {
    // Display waits for the decor view's message queue and is dropped if the activity is finishing
    // by then or has no window.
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
      private set
    var message: CharSequence? = null
    var messageGravity: Int? = null
    var continueText: String? = null
    var cancelText: String? = null
    var cancelListener: (() -> Unit)? = null
    var continueListener: (() -> Unit)? = null
    var layoutMode: Int? = null

    fun create(activity: FragmentActivity): CompileWrongDialog {
      this.activity = activity
      return CompileWrongDialog(this)
    }

    companion object {
    }
  }
}
