/*
 * Provides a process-wide event bus: post pushes any object into one PublishSubject, and each
 * subscriber sees only events of its requested type that were posted after it subscribed.
 * subscribe delivers on the Android main thread and sends consumer errors to errorHandler, which
 * logs them. Callers register the returned Disposable with addSubscription under an owner object,
 * then call unsubscribe with the same owner to dispose everything registered for it.
 */
package com.dordeno.base.tools.rxbus;

import android.util.Log;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed bus.
     */
    private static volatile RxBus instance;
    /**
     * Serialized so post calls from several threads reach subscribers one at a time.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();
    private HashMap<String, CompositeDisposable> subscriptions;
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();
    public Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        public void accept(Throwable throwable) throws Exception {
            this.handleError(throwable);
        }

        public void handleError(Throwable e) throws Exception {
            Log.e("RxBus", "Subscriber error", e);
        }
    };

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }

        return instance;
    }

    public void post(Object event) {
        this.subject.onNext(event);
    }

    public <T> Flowable<T> toObservable(Class<T> eventType) {
        // ofType passes events that are instances of eventType, subclasses included; BUFFER queues
        // events a slow subscriber has not taken yet.
        return this.subject.toFlowable(BackpressureStrategy.BUFFER).ofType(eventType);
    }

    public <T> Disposable subscribe(Class<T> eventType, Consumer<T> onNext) {
        return this.toObservable(eventType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<T>() {
            public void accept(T event) throws Exception {
                // Catching here keeps the subscription alive, because an exception escaping onNext
                // would end the stream through the error path.
                try {
                    onNext.accept(event);
                } catch (Throwable e) {
                    errorHandler.accept(e);
                }
            }
        }, this.errorHandler);
    }

    public void addSubscription(Object inClass, Disposable disposable) {
        if (this.subscriptions == null) {
            this.subscriptions = new HashMap<>();
        }

        // Subscriptions are grouped per owner instance
        String className = inClass.getClass().getName() + inClass.hashCode();
        // Example: an owner of class com.example.Foo with hash 42 files its disposables under the
        // key com.example.Foo42.
        if (this.subscriptions.get(className) != null) {
            this.subscriptions.get(className).add(disposable);
        } else {
            CompositeDisposable unSubscriber = new CompositeDisposable();
            unSubscriber.add(disposable);
            this.subscriptions.put(className, unSubscriber);
        }

    }

    public void unsubscribe(Object inClass) {
        if (this.subscriptions != null) {
            String className = inClass.getClass().getName() + inClass.hashCode();
            if (this.subscriptions.containsKey(className)) {
                if (this.subscriptions.get(className) != null) {
                    (this.subscriptions.get(className)).dispose();
                }

                // Removing the entry lets a later addSubscription for the same owner start a fresh
                // CompositeDisposable, since a disposed one disposes anything added to it.
                this.subscriptions.remove(className);
            }

        }
    }

}
