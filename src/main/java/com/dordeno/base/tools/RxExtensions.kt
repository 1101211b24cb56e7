/*
 * Kotlin extension helpers that move work onto the Android main thread via RxAndroid, throttle
 * repeated clicks with state shared through ClickDelayHelper, and bind Rx streams to a lifecycle
 * owner's destruction or a view's detachment through RxLifeHelper.
 */
package com.dordeno.base.tools

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.velnonex.rxlifehelper.RxLifeHelper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

fun Context.showToast(msg: String) {
    AndroidSchedulers.mainThread().scheduleDirect { ToastUtil.showToast(this, msg) }
}

fun runOnMainThread(method: () -> Unit) {
    // The task is always queued on the main looper, even when called from the main thread.
    AndroidSchedulers.mainThread().scheduleDirect(method)
}

fun postOnMainThread(method: () -> Unit) {
    AndroidSchedulers.mainThread().scheduleDirect(method)
}

/**
 * 排除自身重复点击和规定时间内的重复点击.
 */
fun View.setClickDelay(clickAction: () -> Unit) {
    return setOnClickListener {
        // State is shared across all views: a click on a different view than the last accepted one
        // always fires, while a repeat on the same view fires only if more than delayTime ms have
        // passed since the last accepted click.
        if (this.hashCode() != ClickDelayHelper.lastViewHash) {
            ClickDelayHelper.lastViewHash = this.hashCode()
            ClickDelayHelper.lastClickTime = System.currentTimeMillis()
            clickAction.invoke()
        } else if (System.currentTimeMillis() - ClickDelayHelper.lastClickTime > ClickDelayHelper.delayTime) {
            ClickDelayHelper.lastClickTime = System.currentTimeMillis()
            clickAction.invoke()
        }
    }
}


fun <T> Single<T>.untilDestroy(lifeOwner: LifecycleOwner?): Single<T> {
    return this.compose(RxLifeHelper.bindUntilEvent(lifeOwner, Lifecycle.Event.ON_DESTROY))
}

fun <T> Observable<T>.untilDestroy(lifeOwner: LifecycleOwner?): Observable<T> {
    return this.compose(RxLifeHelper.bindUntilEvent(lifeOwner, Lifecycle.Event.ON_DESTROY))
}


fun <T> Single<T>.untilDetach(view: View?): Single<T> {
    return this.compose(RxLifeHelper.bindUntilViewDetach(view))
}

fun <T> Observable<T>.untilDetach(view: View?): Observable<T> {
    return this.compose(RxLifeHelper.bindUntilViewDetach(view))
}
