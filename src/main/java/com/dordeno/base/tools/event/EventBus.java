package com.dordeno.base.tools.event;

import io.a.d.f;
import io.a.e_2;
import io.a.i.b_2;
import io.a.i.d;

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
     * Double-checked locking. The second null check inside the lock stops two threads that both
     * saw null from each creating an instance. The volatile field makes the assigned instance
     * visible to other threads.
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

    private final io.a.i.d<Object> subject = b_2.i().l();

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
    public <T> e_2<T> toObservable(final Class<T> eventType) {
        return subject.a(io.a.a_2.BUFFER).b(eventType);
    }


    public <T> io.a.b.b_2 subscribe(Class<T> tClass, f<T> consumer) {
        return toObservable(tClass)
                .b(io.a.h.a_2.b())
                .a(io.a.a.b.a_2.a()).a(consumer, errorConsumer);
    }

    /**
     * Created lazily on the first addDisposable. Until then, removeDisposable returns at once.
     */
    private HashMap<String, io.a.b.a_2> disposables;  //管理观察源与观察者的订阅关系

    /**
     * 添加订阅者
     */
    public void addDisposable(Object object, io.a.b.b_2 disposable) {
        if (disposables == null) {
            disposables = new HashMap<>();
        }
        // The key is the class name followed by hashCode, for example "com.x.Foo" and 12345 give
        // "com.x.Foo12345". Two objects of one class with equal hash codes share one entry.
        String key = object.getClass().getName() + object.hashCode();
        if (disposables.get(key) != null) {
            disposables.get(key).a(disposable);
        } else {
            io.a.b.a_2 disposableArray = new io.a.b.a_2();
            disposableArray.a(disposable);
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
        // Disposes every subscription added under this key at once, then drops the entry.
        if (disposables.get(key) != null) {
            disposables.get(key).dispose();
        }
        disposables.remove(key);
    }

    //使用消费者轻型观察者时，添加错误处理
    public f<Throwable> errorConsumer = new f<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
        }
    };
}
