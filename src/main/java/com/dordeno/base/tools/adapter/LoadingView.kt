/*
 * A load-more footer that inflates view_load_more into itself and inherits the scroll-based
 * visibility. An int state drives it: 0 shows the loading text with the spinner, and any other
 * value shows the no-more-content text and hides the spinner. The state survives instance-state
 * saving through SavedState, which holds that single int.
 */
package com.dordeno.base.tools.adapter

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.dordeno.base.tools.R

import java.util.HashMap

/**
 * Built only from code. A null attribute set is passed to the parent.
 */
class LoadingView @JvmOverloads constructor(context: Context) : LoadMoreVisibleFrameLayout(context,
    null
) {
    /**
     * Looked up once, on first access after inflation.
     */
    private val ivLoading by lazy {
        findViewById<View>(R.id.ivLoading)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_load_more, this, true)
    }

    /**
     * 0 means still loading, and any nonzero value means the end of the list.
     */
    private var _loaded:Int = 0

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // Relies on the parent returning a non-null state, which the non-null SavedState
        // constructor requires.
        return SavedState(superState!!).apply { value = _loaded }
    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        val ss = parcelable as SavedState
        super.onRestoreInstanceState(ss.getSuperState())
        _loaded = ss.value!!
        // Re-applying the state restores both the text and the spinner visibility.
        setLoadState(_loaded)
    }
    fun setLoadState(isLoaded:Int) {
        this._loaded = isLoaded
        // The state is still recorded even when the notice view is missing, so a later call can
        // apply it.
        if(findCachedViewById(R.id.tvNotice) == null){
            return
        }
        if (isLoaded == 0) {
            ((findCachedViewById(R.id.tvNotice)) as TextView).text = "加载中..."
            ivLoading.visibility = View.VISIBLE
        } else {
            ((findCachedViewById(R.id.tvNotice)) as TextView).text = "没有更多内容了"
            ivLoading.visibility = View.GONE
        }
    }
    class SavedState : View.BaseSavedState{
        var value: Int = 0
        constructor(superState: Parcelable) : super(superState)

        /**
         * Used by CREATOR. The read order, parent state first and then the int, must match
         * writeToParcel.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            value = parcel.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(this.value)
        }
        companion object {

            /**
             * Exposed as a static field because Parcelable looks up CREATOR on the class.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    private var viewCache2:HashMap<Int,View?>? = null
    /**
     * Uses its own map, so for this class the parent's cache map is never filled.
     */
    override  fun findCachedViewById(i:Int):View? {
        if(viewCache2 == null) {
            viewCache2 = HashMap()
        }
        var view = viewCache2!![i]
        if(view==null){
            view = findViewById(i)
            viewCache2!![i]= view
        }
        return view
    }
}
