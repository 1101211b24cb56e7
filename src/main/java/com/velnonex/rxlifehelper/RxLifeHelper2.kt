package com.velnonex.rxlifehelper

import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Coroutine side of [RxLifeHelper]: work started on the main thread for a lifecycle owner and
 * cancelled when the owner reaches [untilEvent] (or is destroyed). Failures go to onError, else
 * to the log; they do not crash the app.
 */
object RxLifeHelper2 {
    private const val TAG = "RxLifeHelper"

    @JvmStatic
    @JvmOverloads
    fun launch(
        owner: LifecycleOwner,
        untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
        onError: ((Throwable) -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        val job = newScope(onError).launch(start = CoroutineStart.LAZY) { block() }
        start(owner, untilEvent, job)
        return job
    }

    @JvmStatic
    @JvmOverloads
    fun <T> async(
        owner: LifecycleOwner,
        untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
        block: suspend CoroutineScope.() -> T
    ): Deferred<T> {
        val deferred = newScope(null).async(start = CoroutineStart.LAZY) { block() }
        start(owner, untilEvent, deferred)
        return deferred
    }

    /**
     * Suspends until the owner is at least started, so the caller may touch its views. Cancels
     * the calling coroutine if the owner reaches [untilEvent] or is destroyed first.
     */
    @JvmStatic
    suspend fun awaitLifecycle(owner: LifecycleOwner, untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY) {
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            throw CancellationException("$owner is destroyed")
        }
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        suspendCancellableCoroutine<Unit> { cont ->
            val observer = object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == untilEvent || event == Lifecycle.Event.ON_DESTROY) {
                        lifecycle.removeObserver(this)
                        cont.cancel(CancellationException("$owner reached $event"))
                    } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        lifecycle.removeObserver(this)
                        if (cont.isActive) cont.resume(Unit)
                    }
                }
            }
            RxLifeHelper.onMain { lifecycle.addObserver(observer) }
            cont.invokeOnCancellation { RxLifeHelper.onMain { lifecycle.removeObserver(observer) } }
        }
    }

    /**
     * Runs on the main thread (at once when already on it) and is cancelled when [view] is
     * detached from its window.
     */
    @JvmStatic
    fun launchUntilDetach(view: View, block: suspend CoroutineScope.() -> Unit): Job {
        val job = newScope(null).launch(start = CoroutineStart.LAZY) { block() }
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                job.cancel()
            }
        }
        view.addOnAttachStateChangeListener(listener)
        job.invokeOnCompletion { RxLifeHelper.onMain { view.removeOnAttachStateChangeListener(listener) } }
        job.start()
        return job
    }

    private fun newScope(onError: ((Throwable) -> Unit)?): CoroutineScope {
        val handler = CoroutineExceptionHandler { _, t ->
            if (onError != null) onError(t) else Log.e(TAG, "work bound to a lifecycle failed", t)
        }
        return CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate + handler)
    }

    /**
     * Starts [job] unless the owner is already destroyed, and cancels it when the owner reaches
     * [untilEvent] or ON_DESTROY; the observer goes away when the job ends.
     */
    private fun start(owner: LifecycleOwner, untilEvent: Lifecycle.Event, job: Job) {
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            job.cancel()
            return
        }
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == untilEvent || event == Lifecycle.Event.ON_DESTROY) {
                    lifecycle.removeObserver(this)
                    job.cancel()
                }
            }
        }
        RxLifeHelper.onMain { lifecycle.addObserver(observer) }
        job.invokeOnCompletion { RxLifeHelper.onMain { lifecycle.removeObserver(observer) } }
        job.start()
    }
}

/**
 * Launches [block] on the main thread, cancelled when this owner reaches [untilEvent].
 */
fun LifecycleOwner.launchWithLifecycle(
    untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    onError: ((Throwable) -> Unit)? = null,
    block: suspend CoroutineScope.() -> Unit
): Job = RxLifeHelper2.launch(this, untilEvent, onError, block)

/**
 * See [RxLifeHelper2.awaitLifecycle].
 */
suspend fun LifecycleOwner.awaitLifecycle(untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY) =
    RxLifeHelper2.awaitLifecycle(this, untilEvent)

/**
 * Launches [block] on the main thread, cancelled when this view is detached from its window.
 */
fun View.launchUntilDetach(block: suspend CoroutineScope.() -> Unit): Job =
    RxLifeHelper2.launchUntilDetach(this, block)
