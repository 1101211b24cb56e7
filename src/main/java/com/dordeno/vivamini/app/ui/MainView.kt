/*
 * Builds the main screen: it inflates a layout, turns each child of flBtnContainer into a tab
 * button that selects itself and shows a matching fragment in rl_container, and adds a gallery
 * shortcut and a one-time animated tip. Tab requests go through an RxJava emitter debounced by 200
 * ms on the main thread. The constructor emits the current index and restoring state emits the
 * saved one. If both arrive within the window, only the last survives. The first value delivered
 * clicks its button unless one is already selected, then disposes the subscription. The selected
 * index survives through SavedState.
 */
package com.dordeno.vivamini.app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dordeno.vivamini.app.FirstInPrefs
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.TemplateNavigator
import com.dordeno.vivamini.app.UserAgreementChecker
import com.dordeno.vivamini.app.VersionUpdateManager
import com.dordeno.vivamini.app.homeeffect.HomeEffectFragment
import com.dordeno.vivamini.app.mine.MineFragment
import com.dordeno.vivamini.router.iap.IapRouter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.view_main_home.*
import java.util.concurrent.TimeUnit

class MainView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var selectedIndex = 0
    /**
     * Set synchronously by the Observable.create block when subscribeSelection subscribes, so it
     * stays null before that call.
     */
    private var emitter: ObservableEmitter<Int>? = null
    private val activity: FragmentActivity

    constructor(activity: FragmentActivity) : this(activity, null)

    init {
        id = R.id.id_main_view
        // The cast requires a FragmentActivity context; any other context throws
        // ClassCastException.
        activity = context as FragmentActivity
        LayoutInflater.from(activity)
                .inflate(R.layout.view_main_home, this, true)

        ivGallery.setOnClickListener { TemplateNavigator.launchGalleryDefault(activity) }

        // Order matters: buttons need their index tags before any click, and the emitter must
        // exist before the emission below.
        initButtons()
        subscribeSelection()
        initNavigation()
        showFirstTip()


        if (emitter != null && !emitter!!.isDisposed) {
            emitter!!.onNext(selectedIndex)
        }
        VersionUpdateManager.checkUpdate(activity)
        IapRouter.refreshCoin()
    }

    private fun showFirstTip(){
        if (FirstInPrefs.isFirstIn(activity, "firstShowTipQuick")){
            ivTip.visibility = View.VISIBLE
            // REVERSE with repeatCount 6 gives 7 passes of 500 ms each, about 3.5 s of bobbing
            // between 10 and 30 px before onAnimationEnd hides the tip.
            ObjectAnimator.ofFloat(ivTip, "translationY", 10F,30F).run {
                duration = 500
                repeatMode = ObjectAnimator.REVERSE
                repeatCount = 6
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        ivTip.visibility = View.GONE
                    }
                })
                start()
            }

            // The flag is recorded right after start, so the tip never shows again even if the
            // animation is cut short.
            FirstInPrefs.setFirstIn(activity, "firstShowTipQuick")
        }
    }

    private fun initNavigation() {
        UserAgreementChecker.showIfFirstLaunch(activity)
    }

    /**
     * Tag "0" maps to HomeEffectFragment; any other tag, such as "1", yields MineFragment.
     */
    private fun createFragment(tag: String): Fragment {
        return when (tag) {
            "0" -> HomeEffectFragment()
            else -> MineFragment()
        }
    }

    private fun showTab(tag: String) {
        val manager = activity.supportFragmentManager
        val transaction = manager.beginTransaction()
        // An existing fragment is reused by tag, so each tab is created at most once per fragment
        // manager.
        var fg = manager.findFragmentByTag(tag)
        if (fg == null) {
            fg = createFragment(tag)
            transaction.add(R.id.rl_container, fg, tag)
        }

        val fragments = manager.fragments
        // Every other attached fragment is hidden in the same transaction, leaving only the chosen
        // tab shown.
        for (f in fragments) {
            if (f != fg) {
                transaction.hide(f)
            }
        }
        if (fg.isVisible) {
            // An already visible fragment is notified of being shown directly.
            fg.onHiddenChanged(false)
        }
        transaction.show(fg)
        transaction.commit()
    }

    private fun initButtons() {
        for (index in 0 until flBtnContainer.childCount) {
            flBtnContainer.getChildAt(index).apply {
                // Each button stores its own position, which the shared click logic reads back.
                setTag(R.id.id_tag_extra, index)
                setOnClickListener {
                    // Clicking the current tab does nothing, so showTab does not run again for it.
                    if (it.isSelected) {
                        return@setOnClickListener
                    }

                    setSelect(it.getTag(R.id.id_tag_extra) as Int)
                    showTab(selectedIndex.toString())
                }
            }
        }
    }

    /**
     * Keeps exactly one button selected, the one at index; buttons outside the range all end up
     * unselected.
     */
    private fun setSelect(index: Int) {
        selectedIndex = index
        for (idx in 0 until flBtnContainer.childCount) {
            flBtnContainer.getChildAt(idx).apply {
                isSelected = idx == index
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun subscribeSelection() {
        Observable.create<Int> {
            emitter = it
        }.debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {

                    private var disposable: Disposable? = null

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(t: Int) {
                        // Disposing after the first value also disposes the emitter, so the later
                        // isDisposed checks skip further emissions.
                        disposable?.dispose()
                        // A tab chosen meanwhile (the isMine extra of the starting intent) is kept.
                        if ((0 until flBtnContainer.childCount).any { flBtnContainer.getChildAt(it).isSelected }) {
                            return
                        }
                        // t is used directly as a child index into flBtnContainer.
                        flBtnContainer.getChildAt(t).callOnClick()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onComplete() = Unit

                })
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // The state wraps the superclass state and adds the current tab index.
        return SavedState(superState!!).apply {
            savedIndex = selectedIndex
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)
        if (emitter != null && !emitter!!.isDisposed) {
            // Feeding the restored index through the debounced stream lets it replace the
            // constructor's default if it arrives within 200 ms.
            emitter!!.onNext(savedState.savedIndex)
        }
    }

    fun selectSecondTab() {
        // callOnClick runs the button's listener, which calls setSelect and showTab; if that
        // button is already selected the click is ignored.
        selectedIndex = 1
        flBtnContainer?.let {
            it.getChildAt(selectedIndex)?.callOnClick()
        }
    }

    fun selectFirstTab() {
        selectedIndex = 0
        flBtnContainer?.let {
            it.getChildAt(selectedIndex)?.callOnClick()
        }
    }

    /**
     * The index is stored alongside the View's own saved state.
     */
    class SavedState : BaseSavedState {
        var savedIndex: Int = 0

        constructor(superState: Parcelable) : super(superState)

        private constructor(parcel: Parcel) : super(parcel) {
            // Reads fields in the same order writeToParcel writes them.
            savedIndex = parcel.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(savedIndex)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static Java field, which the Parcelable mechanism
             * looks up.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): MainView.SavedState {
                    return MainView.SavedState(parcel)
                }

                override fun newArray(size: Int): Array<MainView.SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
