/*
 * Shows either a spinning loading icon with a notice or a no-more-content notice, switched by
 * setLoadState. The spin is a ValueAnimator tied to window attachment: its listener is added on
 * attach, and it is cancelled and cleared on detach. The load state travels through a SavedState
 * parcel, so restoring view state redraws the same mode.
 */
package com.dordeno.base.tools

import android.animation.ValueAnimator
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

class LoadingView(context: Context) :
    FrameLayout(context) {

    /**
     * A value of 0 means loading and any other value means no more content; setLoadState and
     * startRotation both branch on it.
     */
    private var loadState: Int = 0
    /**
     * Twelve integer steps over 1200 ms with linear timing turn the icon about 30 degrees every
     * 100 ms, and step 12 equals 360 degrees, so each restart is seamless.
     */
    private val rotateAnimator = ValueAnimator.ofInt(0, 12)
    init {
        LayoutInflater.from(context).inflate(R.layout.view_load_more, this, true)
        rotateAnimator.duration = 1200
        rotateAnimator.interpolator = LinearInterpolator()
        rotateAnimator.repeatMode = ValueAnimator.RESTART
        rotateAnimator.repeatCount = ValueAnimator.INFINITE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is added on every attach and removed on detach, so repeated attach cycles
        // do not stack listeners.
        rotateAnimator.addUpdateListener {
            val ivLoading = findViewById<ImageView>(R.id.ivLoading)
            val value = it.animatedValue as Int
            ivLoading.rotation = 30f * value
        }
        startRotation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rotateAnimator.cancel()
        rotateAnimator.removeAllUpdateListeners()
    }

    override fun onSaveInstanceState(): Parcelable? {
        val savedState = SavedState(super.onSaveInstanceState()!!)
        savedState.state = loadState
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val savedState: SavedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)
        loadState = savedState.state
        setLoadState(loadState)
    }

    private fun startRotation() {
        // The isRunning check keeps a second call from restarting the spin at 0, and the state
        // check keeps the icon still once no more content is shown.
        if (!rotateAnimator.isRunning && loadState == 0) {
            rotateAnimator.start()
        }
    }

    /**
     * Carries loadState after the parent's state. The parcel constructor and writeToParcel must
     * read and write that int in the same order.
     */
    class SavedState : BaseSavedState {

        constructor(superState: Parcelable) : super(superState)

        private constructor(`in`: Parcel) : super(`in`) {
            state = `in`.readInt()
        }

        var state: Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(state)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    fun setLoadState(state: Int) {
        loadState = state
        // Without the notice view, nothing on screen changes, but the state is still stored.
        val tvNotice: TextView = findViewById(R.id.tvNotice) ?: return
        if (state == 0) {
            startRotation()
            //show loading
            tvNotice.text = "加载中..."
            val ivLoading: ImageView = findViewById(R.id.ivLoading)
            ivLoading.visibility = View.VISIBLE
        } else {
            rotateAnimator.cancel()
            //show no more
            tvNotice.text = "没有更多内容了"
            val ivLoading: ImageView = findViewById(R.id.ivLoading)
            ivLoading.visibility = View.GONE
        }
    }
}
