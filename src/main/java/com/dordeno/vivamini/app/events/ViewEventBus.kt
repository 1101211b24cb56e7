/*
 * Process-wide bus that hands posted views to subscribers of clicks(), which receive them on the
 * Android main thread. Views posted while no one is subscribed are dropped, because a
 * PublishSubject replays nothing.
 */
package com.dordeno.vivamini.app.events

import android.view.View
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object ViewEventBus {
    private val subject: Subject<View>
    init {
        // Serialized so post() can be called from several threads without interleaving onNext
        // calls.
        subject = PublishSubject.create<View>().toSerialized()
    }

    fun clicks(): Observable<View> {
        return subject.observeOn(AndroidSchedulers.mainThread())
    }

    fun post(view: View) {
        subject.onNext(view)
    }

    fun hasObservers(): Boolean {
        return subject.hasObservers()
    }
}
