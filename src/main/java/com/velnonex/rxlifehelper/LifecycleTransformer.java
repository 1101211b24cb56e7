package com.velnonex.rxlifehelper;

import io.reactivex.Completable;
import io.reactivex.CompletableConverter;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableConverter;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeConverter;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableConverter;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleConverter;
import io.reactivex.SingleTransformer;

/**
 * Made by {@link RxLifeHelper}. Each subscription through it is tied to the helper's scope: when
 * the scope ends the upstream is disposed (a Flowable's subscription cancelled), and when the
 * subscription ends first the tie is dropped. Usable with compose() and as() on every Rx type.
 */
public final class LifecycleTransformer<T> implements
        ObservableTransformer<T, T>, ObservableConverter<T, Observable<T>>,
        FlowableTransformer<T, T>, FlowableConverter<T, Flowable<T>>,
        SingleTransformer<T, T>, SingleConverter<T, Single<T>>,
        MaybeTransformer<T, T>, MaybeConverter<T, Maybe<T>>,
        CompletableTransformer, CompletableConverter<Completable> {

    private final RxLifeHelper.Scope scope;

    LifecycleTransformer(RxLifeHelper.Scope scope) {
        this.scope = scope;
    }

    /**
     * One per subscription: binds when the subscription starts, unbinds when it ends.
     */
    private final class Tie {
        private RxLifeHelper.Binding binding;

        void bind(Runnable dispose) {
            binding = scope.bind(dispose);
        }

        void unbind() {
            if (binding != null) {
                binding.unbind();
            }
        }
    }

    @Override
    public Observable<T> apply(final Observable<T> upstream) {
        return Observable.defer(() -> {
            final Tie tie = new Tie();
            return upstream.doOnSubscribe(d -> tie.bind(d::dispose)).doFinally(tie::unbind);
        });
    }

    @Override
    public Flowable<T> apply(final Flowable<T> upstream) {
        return Flowable.defer(() -> {
            final Tie tie = new Tie();
            return upstream.doOnSubscribe(s -> tie.bind(s::cancel)).doFinally(tie::unbind);
        });
    }

    @Override
    public Single<T> apply(final Single<T> upstream) {
        return Single.defer(() -> {
            final Tie tie = new Tie();
            return upstream.doOnSubscribe(d -> tie.bind(d::dispose)).doFinally(tie::unbind);
        });
    }

    @Override
    public Maybe<T> apply(final Maybe<T> upstream) {
        return Maybe.defer(() -> {
            final Tie tie = new Tie();
            return upstream.doOnSubscribe(d -> tie.bind(d::dispose)).doFinally(tie::unbind);
        });
    }

    @Override
    public Completable apply(final Completable upstream) {
        return Completable.defer(() -> {
            final Tie tie = new Tie();
            return upstream.doOnSubscribe(d -> tie.bind(d::dispose)).doFinally(tie::unbind);
        });
    }
}
