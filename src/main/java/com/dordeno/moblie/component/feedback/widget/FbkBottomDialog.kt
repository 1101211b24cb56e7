/*
 * Shows a view supplied by the caller in a full-width card pinned to the bottom of the screen.
 * onCreate applies the style and closes the dialog at once if there is no content view.
 * onCreateView then inflates the frame, sets up the dialog window and moves the content view into
 * the inner card. Taps on the surrounding frame dismiss the dialog, and the view map is cleared
 * when the view is destroyed.
 */
package com.dordeno.moblie.component.feedback.widget

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.dordeno.moblie.component.feedback.R
import com.dordeno.mobile.component.utils.DensityUtils

/**
 * Shows the given view inside a card pinned to the bottom of the screen, and tapping the area
 * around the card dismisses the dialog.
 */
class FbkBottomDialog(private var contentView: View? = null) : DialogFragment() {

    private var rootLayout: FrameLayout? = null
    private var contentLayout: RelativeLayout? = null
    private var cachedViews: HashMap<Any, Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FbkBottomDialog)
        // Recreated by the system after a rotation or restore, it has no content view and closes.
        if (null == contentView) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If an earlier root layout is still attached to a parent, it is detached before a new one
        // is inflated in its place.
        if (null != rootLayout) {
            val parent = rootLayout!!.parent
            if (null != parent) {
                (parent as ViewGroup).removeView(rootLayout)
            }
        }
        val windowManager: WindowManager
        val metrics = DisplayMetrics()
        val view = inflater.inflate(R.layout.qv_fbk_bottom_dialog_layout, container, false)
        rootLayout = view as FrameLayout
        val dialogWindow = dialog!!.window
        // Without a window only the bare frame is returned, so the margins, listeners and content
        // view are never set up.
        if (null == dialogWindow) {
            return rootLayout
        }
        windowManager = dialogWindow.windowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent)
        // Bottom gravity and MATCH_PARENT width, together with the transparent background and zero
        // decor padding, make the card span the screen width at the bottom edge.
        val lp = dialogWindow.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow.attributes = lp
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setCancelable(true)
        contentLayout = rootLayout!!.findViewById(R.id.layoutContent)
        // The card sits 15dp in from each side and 32dp above the bottom, and the cast requires
        // the card's parent to be a FrameLayout.
        val relativeLayoutParams = contentLayout!!.layoutParams as FrameLayout.LayoutParams
        relativeLayoutParams.setMargins(
            DensityUtils.dpToPxInt(context, 15),
            0,
            DensityUtils.dpToPxInt(context, 15),
            DensityUtils.dpToPxInt(context, 32)
        )
        attachContent()
        contentLayout!!.setOnClickListener(EmptyClickListener)
        rootLayout!!.setOnClickListener { dismiss() }
        return rootLayout
    }

    private fun attachContent() {
        val contentView = contentView ?: return
        // An Android view can have only one parent, so the content view is taken out of any
        // previous container, such as an earlier card, before it is added here.
        if (null != contentView.parent) {
            val parent = contentView.parent
            (parent as ViewGroup).removeView(contentView)
        }
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        contentLayout!!.addView(contentView, params)
    }

    fun clearCachedViews() {
        // Does nothing while the map has not been created.
        if (null != cachedViews) {
            cachedViews!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    // Swallows clicks on the content so they don't reach the dismissing root layout
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

}
