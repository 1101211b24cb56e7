/*
 * Runs the launch screen: it chooses between a splash ad from the ad SDK, a server-configured
 * splash image, or going straight to MainActivity, then finishes the host activity. On creation it
 * starts the ad SDK. On the first ad launch it then only waits one second. Otherwise it fetches
 * update data, capped at one second, and if allowed loads an ad after a further second. Every wait
 * is a startCountdown countdown that shares one disposable, so a new countdown, goToMain or an
 * activity pause cancels the running one. A countdown that completes ends in goToMain, and
 * loadSplashData sets serverSplashStarted so an ad arriving later is ignored.
 */
package com.dordeno.vivamini.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.base.tools.untilDestroy
import com.dordeno.mini.event.EventConfig
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.vivamini.app.AdPrefs
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.VersionUpdateManager
import com.dordeno.vivamini.app.ads.AdManager
import com.dordeno.vivamini.app.ads.SplashAdManager
import com.dordeno.vivamini.device.AppKeyUtils
import com.dordeno.vivamini.model.TodoResponse
import com.dordeno.vivamini.router.AppRouter
import com.dordeno.vivamini.router.iap.IapRouter
import com.dordeno.jallarix.ads.entity.AdPositionInfoParam
import com.dordeno.jallarix.ads.listener.ViewAdsListener
import com.velnonex.rxlifehelper.launchUntilDetach
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.delay
import java.util.HashMap
import java.util.concurrent.TimeUnit

class SplashView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {

    /**
     * Handle of the one running countdown; startCountdown replaces it, and goToMain, onAdLoaded,
     * loadSplashData and onPause dispose it so a stale countdown cannot navigate.
     */
    private var disposable: Disposable? = null
    /**
     * Public and set true by onAdClicked.
     */
    var splashAdClicked = false
    /**
     * Set by loadSplashData; once true, onAdLoaded drops any ad that loads afterwards.
     */
    private var serverSplashStarted = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_splash, this, true)
        AdManager.getInstance().initSdkInLauncherActivityNoDelay(
            ActivityUtil.getFragmentActivity(context)
        )
        AdManager.getInstance().warmUp()
        // When the first-in-ad preference is set it is cleared and no update or ad is fetched:
        // startCountdown(1) emits 1 then 0 a second apart, and the 0 tick leaves for the main
        // screen.
        if (AdPrefs.isFirstInAd(context)) {
            AdPrefs.setFirstInAd(context, false)
            startCountdown(1) {
                if (it == 0L) {
                    goToMain()
                }
            }
        } else {
            requestUpdateAndStart()
        }
    }

    private val adListener: ViewAdsListener = object : ViewAdsListener {
        override fun onAdLoaded(
            param: AdPositionInfoParam,
            isSplashShowNumValid: Boolean,
            message: String
        ) {
            // An ad that arrives after the server splash path has begun is not shown.
            if (serverSplashStarted) {
                return
            }
            // Cancels initAd's fallback countdown, whose zero tick would otherwise start
            // loadSplashData while the ad shows.
            disposable?.dispose()
            // Pro users skip the ad even though it loaded.
            if (IapRouter.isPro()) {
                goToMain()
                return
            }

            // An invalid show count falls back to the server splash image.
            if (!isSplashShowNumValid) {
                loadSplashData()
                return
            }
            val activity = ActivityUtil.getFragmentActivity(context) ?: return
            if (activity.isFinishing) {
                loadSplashData()
                return
            }
            SplashAdManager.getInstance().showSplashAd(context, getAdContainer())
            // The overlay is built on a later main-thread pass after showSplashAd returns, so the
            // activity is checked again inside.
            Observable.just(true)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    val activityNow =
                        ActivityUtil.getFragmentActivity(context) ?: return@doOnNext
                    if (activityNow.isFinishing) {
                        return@doOnNext
                    }

                    // Swaps the two splash images of view_splash, then places a full-screen
                    // overlay whose skip label starts at 5, with white text and its own
                    // background.
                    findViewById<ImageView>(com.dordeno.vivamini.app.R.id.ivSplashNew)?.visibility =
                        View.GONE
                    findViewById<ImageView>(com.dordeno.vivamini.app.R.id.ivSplashAdvice)?.visibility =
                        View.VISIBLE
                    val passView = addSplashOverlay(activityNow, "5")
                    passView.setTextColor(ContextCompat.getColor(activityNow, R.color.white))
                    passView.background =
                        ContextCompat.getDrawable(activityNow, R.drawable.shape_splash_pass_advise)

                    showCountdown()
                }
                .subscribe()
        }

        override fun onAdClicked(param: AdPositionInfoParam) {
            splashAdClicked = true
            // One-element array used as a mutable flag shared with the lifecycle observer.
            val canGoToMain = arrayOf(false)

            val activity = context as? FragmentActivity
            if (activity != null) {
                observeActivityLifecycle(activity, canGoToMain)
                // Set only after addObserver: adding an observer to a resumed activity replays
                // ON_RESUME at once, and with the flag still false that replay does not leave; the
                // resume after the user comes back from the ad's destination does.
                canGoToMain[0] = true
            }
        }
    }

    private fun requestUpdateAndStart() {
        val bootTime = System.currentTimeMillis()
        val context = context
        val act = ActivityUtil.getFragmentActivity(context) ?: return

        // The update request is cut off after one second, and an error is replaced by cached
        // update data.
        VersionUpdateManager.fetchUpdate(act)
                .takeUntil(Single.timer(1000L, TimeUnit.MILLISECONDS))
                .onErrorReturn { VersionUpdateManager.loadCachedData() }
            .untilDestroy(act)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val costTime = System.currentTimeMillis() - bootTime
                val showAd = it?.data?.isShow_splash_ad ?: false

                // Ads load only when a response came within the one-second budget (a reply after
                // 400 ms leaves 600 > 0) and either the server enables splash ads or
                // isHuaWeiAppKey is false; otherwise, or on error, a two-second countdown ends in
                // loadSplashData.
                if (it != null &&
                    1000L - costTime > 0 &&
                    (showAd || !AppKeyUtils.isHuaWeiAppKey(context))
                ) {
                    initAd()

                } else {
                    startCountdown(2) {
                        if (it == 0L) {
                            loadSplashData()
                        }
                    }
                }
            }, {
                startCountdown(2) {
                    if (it == 0L) {
                        loadSplashData()
                    }
                }
            })
    }

    private fun initAd() {
        // Coroutine cancelled when the view detaches, so the one-second delay and ad load stop if
        // the splash screen goes away first.
        launchUntilDetach {
            delay(1000)

            SplashAdManager.getInstance().loadSplashAd(
                ActivityUtil.getFragmentActivity(context),
                adListener
            )
            // Fallback: if onAdLoaded has not disposed this countdown by its 0 tick, two seconds
            // after the load request, the server splash is tried instead.
            startCountdown(2) {
                if (it == 0L) {
                    loadSplashData()
                }
            }

            // Releases the ad when the host activity is destroyed.
            ActivityUtil.getFragmentActivity(context)?.lifecycle?.addObserver(AdDestroyObserver())
        }
    }

    // 延时计时器
    private fun startCountdown(time: Long?, c: ((Long) -> Unit)?) {
        // Emits remaining seconds down to 0, one per second, starting at once: time 2 gives count
        // 3, and ticks 0, 1, 2 map to 2, 1, 0 through count - aLong - 1; null time means 2.
        val count = (time ?: 2) + 1

        disposable?.dispose()    //先停止之前的
        Observable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(aLong: Long) {
                    val i = count - aLong - 1
                    c?.invoke(i)
                }

                // A countdown that runs to its end, or fails, leaves for the main screen unless
                // its 0 tick already disposed it.
                override fun onComplete() {
                    goToMain()
                }

                override fun onSubscribe(d: Disposable) {
                    // Stores the handle before the first tick so later calls can cancel this
                    // countdown.
                    disposable = d
                }

                override fun onError(e: Throwable) {
                    onComplete()
                }
            })
    }

    private fun goToMain() {
        disposable?.dispose()
        val context = context
        val act = ActivityUtil.getFragmentActivity(context) ?: return
        // Repeat calls do nothing once the activity is finishing, since the skip click, zero
        // ticks, completion and resume can all reach here.
        if (act.isFinishing) {
            return
        }

        act.finish()
        val it = android.content.Intent(act, MainActivity::class.java)
        act.startActivity(it)

        // Clears the event source set by observeActivityLifecycle along with the version, so later
        // events are not tagged with the splash screen.
        EventConfig.source = null
        EventConfig.version = null
    }

    private fun showCountdown() {
        // Five-second skip countdown after an ad is shown: each tick writes 5, 4, … 0 into the
        // skip label, and at 0 it leaves for the main screen.
        startCountdown(5) {
            if (it == 0L) {
                goToMain()
            }

            val act = ActivityUtil.getFragmentActivity(context) ?: return@startCountdown
            val passView = act.findViewById<TextView>(com.dordeno.vivamini.app.R.id.id_splash_pass)
            passView?.text = it.toString()
        }
    }

    @SuppressLint("CheckResult")
    private fun loadSplashData() {
        // Called from a countdown's last tick: stopping that countdown here keeps its onComplete
        // from leaving for the main screen before the server splash image can show.
        disposable?.dispose()
        serverSplashStarted = true
        val startTime = System.currentTimeMillis()
        val act = ActivityUtil.getFragmentActivity(context) ?: return

        VersionUpdateManager.fetchUpdate(act)
                .takeUntil(Single.timer(1000L, TimeUnit.MILLISECONDS))
                .onErrorReturn { VersionUpdateManager.loadCachedData() }
            .untilDestroy(act)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val costTime = System.currentTimeMillis() - startTime
                // Remaining one-second budget: a reply after 300 ms gives 700, so the server image
                // appears about one second after this call; a null reply or no time left goes
                // straight to main.
                val time = 1000L - costTime

                if (it != null && time > 0) {
                    showSplashAfterDelay(time, it.data?.splash)
                } else {
                    goToMain()
                }
            }, {
                goToMain()
            })
    }

    private fun showSplashAfterDelay(
        time: Long,
        c: TodoResponse<HashMap<String, String>>?
    ) {
        val act = ActivityUtil.getFragmentActivity(context) ?: return
        if (c == null) {
            goToMain()
            return
        }

        if (c.todocode == 2001 && IapRouter.isPro()) {
            goToMain()
            return
        }

        val count = 2
        // Posted on the decor view, so it runs on the main thread once the remaining budget has
        // passed.
        act.window.decorView.postDelayed({
            showSplashAd(act, c, count)
        }, time)
    }

    private fun showSplashAd(
        act: FragmentActivity,
        c: TodoResponse<HashMap<String, String>>,
        count: Int
    ) {
        // The overlay is created only if the activity has none yet, with its skip text formatted
        // from count.
        if (act.findViewById<View>(R.id.id_splash_img) == null) {
            val txt = act.getString(R.string.pass, count)
            addSplashOverlay(act, txt)
        }
        val iv = act.findViewById<ImageView>(R.id.id_splash_img)
        if (iv == null) {
            return
        }

        if (!act.isDestroyed && !act.isFinishing) {
            Glide.with(iv).load(c.todocontent["url"])
                .apply(RequestOptions.centerCropTransform())
                .transition(DrawableTransitionOptions.withCrossFade(150))
                .into(iv)
        }

        // Two-second countdown that rewrites the skip label each tick; its completion leaves for
        // main.
        startCountdown(count.toLong()) {
            val passView = act.findViewById<TextView>(com.dordeno.vivamini.app.R.id.id_splash_pass)

            passView?.text = act.getString(R.string.pass, it)
        }

        setOnClickListener {
            val canGoToMain = arrayOf(false)
            observeActivityLifecycle(act, canGoToMain)

            AppRouter.handleTodo(act, c) { _, _ ->
                canGoToMain[0] = true
            }
        }
    }


    private fun observeActivityLifecycle(
        act: FragmentActivity,
        canGoToMain: Array<Boolean>
    ) {
        // The observer stays registered for the activity's life: every resume while canGoToMain[0]
        // is true goes to main, and every pause cancels the running countdown.
        act.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                if (canGoToMain[0]) {
                    goToMain()
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                disposable?.dispose()
            }
        })

        // Tags events with the splash screen label until goToMain clears it.
        EventConfig.source = "开屏页"
    }

    private fun addSplashOverlay(act: FragmentActivity, passText: String): TextView {
        val context: Context = act
        // Builds a full-screen FrameLayout holding an empty ImageView with id id_splash_img plus
        // the skip label, so later findViewById calls on the activity find both by id.
        val imageView = ImageView(act)
        imageView.id = R.id.id_splash_img
        val passView = createPassView(act, passText)

        val decor = act.findViewById<ViewGroup>(android.R.id.content)
        val layout = FrameLayout(context)
        layout.addView(imageView)
        layout.addView(passView)

        // -1, -1 are MATCH_PARENT for width and height, so the overlay covers the activity's
        // content view.
        decor.addView(layout, ViewGroup.LayoutParams(-1, -1))

        return passView
    }

    private fun createPassView(act: FragmentActivity, passText: String): TextView {
        val context: Context = act
        val passView = TextView(act)
        passView.id = R.id.id_splash_pass
        // Tapping the skip label leaves at once.
        passView.setOnClickListener {
            goToMain()
        }

        // 文字
        passView.text = passText
        passView.setTextColor(ContextCompat.getColor(context, R.color.color_ffcb96))
        passView.background = ContextCompat.getDrawable(context, R.drawable.shape_splash_pass)

        // LayoutParams resolves to FrameLayout.LayoutParams because this class extends
        // FrameLayout, which is what allows gravity to be set.
        val layoutParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.END or Gravity.RIGHT
        // Places the label at the top end, 36 dp down and 12 dp in, with 10 dp horizontal and 3 dp
        // vertical padding.
        layoutParams.topMargin = DensityUtils.dpToPxInt(context, 36)
        layoutParams.rightMargin = DensityUtils.dpToPxInt(context, 12)
        passView.layoutParams = layoutParams

        val paddingHorizontal = DensityUtils.dpToPxInt(context, 10)
        val paddingVertical = DensityUtils.dpToPxInt(context, 3)
        ViewCompat.setPaddingRelative(
            passView,
            paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical
        )
        return passView
    }

    private fun getAdContainer(): ViewGroup? {
        // Null when the layout has no flAd or it is not a FrameLayout.
        return findViewById<View>(R.id.flAd) as? FrameLayout?
    }


    /**
     * Nested class with no reference to the view; it frees the splash ad when the activity is
     * destroyed.
     */
    private class AdDestroyObserver : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun ondestroy() {
            Log.e("SplashView", "destroy")
            SplashAdManager.getInstance().releaseAd()
        }
    }
}
