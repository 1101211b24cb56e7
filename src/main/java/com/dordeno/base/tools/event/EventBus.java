/*
 * A process-wide event bus built on RxJava. post pushes any object into one shared subject, and
 * toObservable or subscribe give each listener only events of one class, posted after it
 * subscribed. Callers register each returned Disposable under an owner object with addDisposable,
 * then call removeDisposable with the same owner to dispose all of that owner's subscriptions at
 * once.
 */
package com.dordeno.base.tools.event;

import android.util.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Title: Rxbus
 * <p>
 * Description: 事件总线，使用rxjava实现
 */
public class EventBus {

    private static volatile EventBus instance;

    /**
     * The volatile field lets the unlocked first check skip the lock once the bus exists. The
     * second check inside the lock stops two threads that both saw null from each building a bus.
     */
    public static EventBus getInstance() {
        if (null == instance) {
            synchronized (EventBus.class) {
                if (null == instance) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * toSerialized lets post call onNext from several threads at once.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    private final Map<Class<?>, Object> eventsByType = new ConcurrentHashMap<>();

    /**
     * 发送事件
     */
    public void post(Object obj) {
        subject.onNext(obj);
    }


    /**
     * 根据传递的clazz过滤事件
     */
    public <T> Flowable<T> toObservable(final Class<T> eventType) {
        // BUFFER queues events without bound for slow consumers. ofType passes instances of
        // eventType and its subclasses, cast to T.
        return subject.toFlowable(BackpressureStrategy.BUFFER).ofType(eventType);
    }


    public <T> Disposable subscribe(Class<T> tClass, final Consumer<T> consumer) {
        return toObservable(tClass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                        // Catching here keeps the subscription alive, because an exception
                        // escaping this consumer would end the stream and drop later events.
                        try {
                            consumer.accept(t);
                        } catch (Throwable e) {
                            errorConsumer.accept(e);
                        }
                    }
                }, errorConsumer);
    }

    private HashMap<String, CompositeDisposable> disposables;  //管理观察源与观察者的订阅关系

    /**
     * 添加订阅者
     */
    public void addDisposable(Object object, Disposable disposable) {
        if (disposables == null) {
            disposables = new HashMap<>();
        }
        // The key is the class name joined to hashCode, so the same owner always maps to the same
        // CompositeDisposable.
        String key = object.getClass().getName() + object.hashCode();
        if (disposables.get(key) != null) {
            disposables.get(key).add(disposable);
        } else {
            CompositeDisposable disposableArray = new CompositeDisposable();
            disposableArray.add(disposable);
            disposables.put(key, disposableArray);
        }
    }

    /**
     * 删除订阅者
     */
    public void removeDisposable(Object object) {
        if (disposables == null) {
            return;
        }
        String key = object.getClass().getName() + object.hashCode();
        if (!disposables.containsKey(key)) {
            return;
        }
        if (disposables.get(key) != null) {
            disposables.get(key).dispose();
        }
        // A disposed CompositeDisposable disposes anything added to it later, so the entry is
        // removed to let a later addDisposable start a fresh one.
        disposables.remove(key);
    }

    //使用消费者轻型观察者时，添加错误处理
    public Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Log.e("EventBus", "event consumer error", throwable);
        }
    };
}
