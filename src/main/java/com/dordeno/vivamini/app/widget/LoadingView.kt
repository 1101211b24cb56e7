/*
 * Shows a list footer that either spins a loading image or shows a no-more-content notice,
 * depending on status. The rotation runs only while the view is attached: attaching registers the
 * rotation listener and starts the animator, and detaching cancels it and drops all listeners, so
 * each attach adds exactly one listener. Status survives state saving through SavedState, and
 * restoring replays setStatus so the text, icon and animator match it.
 */
package com.dordeno.vivamini.app.widget

import android.animation.ValueAnimator
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.dordeno.vivamini.app.R
import kotlinx.android.synthetic.main.view_load_more.view.*

class LoadingView : FrameLayout {

    constructor(context: Context) : super(context)

    // Integer values 0..12 over 1200 ms with a linear interpolator give twelve 30° steps of about
    // 100 ms each. Value 12 equals 360°, the same pose as 0, so restarting shows no jump.
    private val rotateAnimator : ValueAnimator = ValueAnimator.ofInt(0, 12).apply {
        duration = 1200
        interpolator = LinearInterpolator()
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
    }

    private var status = 0 // 0: loading, otherwise: no more content
    init {
        LayoutInflater.from(context).inflate(R.layout.view_load_more, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        rotateAnimator.addUpdateListener {
            // For example, an animated value of 3 sets a rotation of 90°.
            findViewById<ImageView>(R.id.ivLoading).rotation = (it.animatedValue as Int) * 30f
        }
        startLoadingAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rotateAnimator.cancel()
        rotateAnimator.removeAllUpdateListeners()
    }

    override fun onSaveInstanceState(): Parcelable? {
        return SavedState(super.onSaveInstanceState()!!).apply {
            this.status = this@LoadingView.status
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        state as SavedState
        super.onRestoreInstanceState(state.superState)
        status = state.status
        setStatus(status)
    }

    private fun startLoadingAnimation() {
        // Starting only when not already running avoids resetting the spin mid-turn. The status
        // check keeps the icon still once status is nonzero.
        if (rotateAnimator.isRunning.not() && status == 0) {
            rotateAnimator.start()
        }
    }

    fun setStatus(status: Int) {
        this.status = status
        // Status is stored before this early return, so a later setStatus or restore still applies
        // it once the views exist.
        if (tvNotice == null) return
        when (status) {
            0 -> {
                startLoadingAnimation()
                tvNotice.text = "加载中..."
                ivLoading.visibility = View.VISIBLE
            }
            else -> {
                // Cancelling freezes the animator at its current step, but the icon is hidden on
                // the next line anyway.
                rotateAnimator.cancel()
                tvNotice.text = "没有更多内容了"
                ivLoading.visibility = View.GONE
            }
        }
    }

    class SavedState : BaseSavedState {

        constructor(superState: Parcelable) : super(superState)

        /**
         * Reads status after the superclass data, the same order writeToParcel writes it.
         */
        private constructor(`in`: Parcel) : super(`in`) {
            status = `in`.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(status)
        }

        var status: Int = 0

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {

                override fun createFromParcel(pin: Parcel): SavedState {
                    return SavedState(pin)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
