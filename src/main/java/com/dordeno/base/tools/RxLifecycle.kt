package com.dordeno.base.tools

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.velnonex.rxlifehelper.RxLifeHelper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Wraps the lambda in InvokeRunnable so it can be handed over as a Runnable.
 */
fun runOnMain(method: () -> Unit) {
    AndroidSchedulers.mainThread().scheduleDirect(InvokeRunnable(method))
}

/**
 * Both untilDestroy overloads bind to the owner's ON_DESTROY event through RxLifeHelper.
 */
fun <T> Single<T>.untilDestroy(lifecycleOwner: LifecycleOwner?): Single<T> {
    return this.compose(RxLifeHelper.bindUntilEvent<T>(lifecycleOwner!!, Lifecycle.Event.ON_DESTROY))
}

fun <T> Observable<T>.untilDestroy(lifecycleOwner: LifecycleOwner?): Observable<T> {
    return this.compose(RxLifeHelper.bindUntilEvent<T>(lifecycleOwner!!, Lifecycle.Event.ON_DESTROY))
}

/**
 * Both untilDetach overloads tie the stream to the given view's detach.
 */
fun <T> Single<T>.untilDetach(view: View?): Single<T> {
    return this.compose(RxLifeHelper.bindUntilViewDetach<T>(view!!))
}

fun <T> Observable<T>.untilDetach(view: View?): Observable<T> {
    return this.compose(RxLifeHelper.bindUntilViewDetach<T>(view!!))
}
