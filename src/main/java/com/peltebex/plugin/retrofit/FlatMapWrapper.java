/*
 * Holds either a Single or an Observable, chosen by the constructor used, and exposes RxJava
 * flatMap on it so callers can chain mapping steps.
 */
package com.peltebex.plugin.retrofit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class FlatMapWrapper<T> {

    private Single<T> single;

    private Observable<T> observable;

    public FlatMapWrapper(Single<T> single) {
        this.single = single;
    }

    public FlatMapWrapper(Observable<T> observable) {
        this.observable = observable;
    }

    /**
     * Delegates to the Single given to the first constructor.
     */
    public final <R> Single<R> flatMapSingle(Function<? super T, ? extends SingleSource<? extends R>> mapper) {
        return this.single.flatMap(mapper);
    }

    /**
     * Delegates to the Observable given to the second constructor.
     */
    public final <R> Observable<R> flatMapObservable(Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return this.observable.flatMap(mapper);
    }
}
