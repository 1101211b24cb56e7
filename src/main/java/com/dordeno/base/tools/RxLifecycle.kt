/*
 * Kotlin helpers: runOnMain wraps a lambda in InvokeRunnable and passes it through a.a(). The
 * untilDestroy and untilDetach functions each come in r and k overloads that apply an RxLifeHelper
 * result, built from a LifecycleOwner with Lifecycle.Event.ON_DESTROY or from a View.
 */
package com.dordeno.base.tools

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.velnonex.rxlifehelper.RxLifeHelper
import io.b.a.b.a
import io.b.k
import io.b.r

fun runOnMain(method: () -> Unit) {
    a.a().a(InvokeRunnable(method))
}

fun <T> r<T>.untilDestroy(lifecycleOwner: LifecycleOwner?): r<T> {
    return this.a(RxLifeHelper.b<T>(lifecycleOwner, Lifecycle.Event.ON_DESTROY))
}

fun <T> k<T>.untilDestroy(lifecycleOwner: LifecycleOwner?): k<T> {
    return this.a(RxLifeHelper.b<T>(lifecycleOwner, Lifecycle.Event.ON_DESTROY))
}

fun <T> r<T>.untilDetach(view: View?): r<T> {
    return this.a(RxLifeHelper.bindUntilViewDetach(view))
}

fun <T> k<T>.untilDetach(view: View?): k<T> {
    return this.a(RxLifeHelper.bindUntilViewDetach(view))
}
