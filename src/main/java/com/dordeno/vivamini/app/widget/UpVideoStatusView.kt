/*
 * Shows a one-line upload status banner whose look depends on an integer state: 1 is uploading
 * with spinning icons, 2 and 5 are failed, 3 is a prompt to view the temporary video, and 4 is
 * hidden. updateState posts its work to the view's queue, and the posted block decides whether the
 * new state may replace currentState before rendering it. Every shown branch first calls
 * stopProgress, so at most one set of spinners runs at a time.
 */
package com.dordeno.vivamini.app.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.dordeno.mobile.component.utils.DimensionUtils
import com.dordeno.vivamini.app.R
import kotlinx.android.synthetic.main.widget_upvideo_status.*

class UpVideoStatusView @JvmOverloads constructor(context: Context, set: AttributeSet) : ConstraintLayout(context, set) {

    // Starts at 4, so the first posted update from init may apply any state, and the banner begins
    // hidden.
    private var currentState = 4

    private var attachListener: View.OnAttachStateChangeListener? = null

    private var progressAnim: ObjectAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_upvideo_status, this, true);
        updateState(currentState)
    }

    // After updateState this still returns the old value until the posted block has run.
    fun getCurrentState(): Int {
        return currentState
    }

    // Stores the state without rendering it. The next onAttachedToWindow draws it through a forced
    // update.
    fun setCurrentState(newState: Int) {
        currentState = newState
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateState(currentState, true)
    }

    // The block runs on a later main-loop pass, so the gate below compares against currentState as
    // it is then, not at call time. For example, with state 1 shown, updateState(3) is dropped
    // while updateState(3, true) shows the prompt. A null force is not equal to false, so it also
    // gets through.
    fun updateState(state: Int, force: Boolean? = false) {
        post {
            if (currentState == 4) {
                // the hidden state can be overwritten by any state
            }
            else{
                if(state == 5 || state == 3) {
                    // states 3 and 5 only replace another shown state when forced
                    if(force == false) {
                        return@post
                    }
                }
            }
            // Stored before the when, so an unknown state number is kept even though its branch
            // changes nothing.
            currentState = state
            when (state) {
                1 -> {
                    // uploading: text with a spinning icon
                    isVisible = true
                    stopProgress()
                    tvTemporaryVideo?.setCompoundDrawables(null, null, null, null)
                    tvTemporaryVideo?.setTextColor(Color.parseColor("#FF4542"))
                    setBackgroundColor(Color.parseColor("#FFF4F4"))
                    tvTemporaryVideo?.text = context.getString(R.string.in_upload_remote_video)
                    val rotatingBitmapDrawable = RotatingBitmapDrawable()
                    tvTemporaryVideo?.setCompoundDrawablesWithIntrinsicBounds(rotatingBitmapDrawable, null, null, null)
                    // Starts the drawable spinning and arranges for it to stop when the text view
                    // detaches.
                    attachDrawable(rotatingBitmapDrawable)
                    ivProgress?.apply {
                        visibility = View.VISIBLE
                    }
                    val rotateAnim: ObjectAnimator = ObjectAnimator.ofFloat(ivProgress, "rotation", 0f, 360f)
                    rotateAnim.duration = 1500
                    rotateAnim.repeatCount = ValueAnimator.INFINITE
                    rotateAnim.repeatMode = ValueAnimator.RESTART
                    rotateAnim.start()
                    // Kept so that stopProgress can cancel this endless rotation when another
                    // state is shown.
                    progressAnim = rotateAnim
                }
                2,
                5 -> {
                    stopProgress()
                    ivProgress.visibility = View.GONE
                    isVisible = true
                    var drawable: Drawable? = resources.getDrawable(R.drawable.icon_attention_n)
                    drawable?.let {
                        // setCompoundDrawables uses the bounds exactly as given, so each drawable
                        // is first sized to its minimum width and height.
                        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                    }
                    var drawableNext: Drawable? = resources.getDrawable(R.drawable.ic_next_red)
                    drawableNext?.let {
                        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                    }
                    tvTemporaryVideo?.setCompoundDrawablePadding(DimensionUtils.dpToPixel(2f).toInt())
                    tvTemporaryVideo?.setCompoundDrawables(drawable, null, drawableNext, null)
                    tvTemporaryVideo?.setTextColor(Color.parseColor("#FF4542"))
                    setBackgroundColor(Color.parseColor("#FFF4F4"))
                    tvTemporaryVideo?.text = context.getString(R.string.fail_upload_remote_video)
                }
                3 -> {
                    stopProgress()
                    ivProgress.visibility = View.GONE
                    isVisible = true
                    tvTemporaryVideo?.setTextColor(Color.parseColor("#FF4542"))
                    setBackgroundColor(Color.parseColor("#FFF4F4"))
                    tvTemporaryVideo?.text = context.getString(R.string.click_to_see_temporary_video)
                    var drawableNext: Drawable? = resources.getDrawable(R.drawable.ic_next_red)
                    drawableNext?.let {
                        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                        // Sets only the right drawable, which also removes any left icon from an
                        // earlier state. If the drawable is null, the old drawables stay.
                        tvTemporaryVideo?.setCompoundDrawables(null, null, it, null)
                    }
                    tvTemporaryVideo?.setCompoundDrawablePadding(DimensionUtils.dpToPixel(2f).toInt())
                }
                4 -> {
                    stopProgress()
                    ivProgress.isVisible = false
                    isVisible = false;
                }
                else -> {

                }
            }

        }
    }

    // Also stops the drawable held by the listener, because removing the listener alone would
    // leave its animator running.
    private fun stopProgress() {
        progressAnim?.cancel()
        progressAnim = null
        (attachListener as? DetachListener)?.let {
            tvTemporaryVideo.removeOnAttachStateChangeListener(it)
            it.drawable.setAnimating(false)
        }
        attachListener = null
    }

    // The earlier listener is removed without stopping its drawable. In state 1, stopProgress has
    // already stopped it.
    private fun attachDrawable(rotatingBitmapDrawable: RotatingBitmapDrawable) {
        attachListener?.let {
            tvTemporaryVideo.removeOnAttachStateChangeListener(it)
        }
        attachListener = DetachListener(rotatingBitmapDrawable)
        tvTemporaryVideo.addOnAttachStateChangeListener(attachListener!!)
        rotatingBitmapDrawable.setAnimating(true)
    }


    // onViewAttachedToWindow does nothing, so reattaching the text view alone does not restart the
    // spin. A new spinning drawable appears only when state 1 is applied again.
    class DetachListener(val drawable: RotatingBitmapDrawable) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View?) {

        }

        override fun onViewDetachedFromWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            drawable.setAnimating(false)
        }


    }
}
