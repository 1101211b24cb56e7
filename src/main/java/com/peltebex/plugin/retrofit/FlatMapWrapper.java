package com.peltebex.plugin.retrofit;

import io.a.d.g;
import io.a.l;
import io.a.p;
import io.a.t;
import io.a.y;

/**
 * Holds one source, set by whichever constructor was used. The other field stays null, so call
 * only the matching flatMap method.
 */
public class FlatMapWrapper<T> {

    private t<T> single;

    private l<T> observable;

    public FlatMapWrapper(t<T> single) {
        this.single = single;
    }

    public FlatMapWrapper(l<T> observable) {
        this.observable = observable;
    }

    public final <R> t<R> flatMapSingle(g<? super T, ? extends y<? extends R>> mapper) {
        return this.single.a(mapper);
    }

    public final <R> l<R> flatMapObservable(g<? super T, ? extends p<? extends R>> mapper) {
        return this.observable.b(mapper);
    }
}
