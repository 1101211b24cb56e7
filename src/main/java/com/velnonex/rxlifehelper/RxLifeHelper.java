package com.velnonex.rxlifehelper;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Binds Rx streams to a lifecycle: the subscription is disposed when the owner reaches the given
 * event (or is destroyed), or when a view is detached from its window. Nothing is sent downstream
 * at that point; the work just stops. The returned {@link LifecycleTransformer} serves both
 * {@code compose(...)} and {@code as(...)}.
 */
public final class RxLifeHelper {

    private RxLifeHelper() {
    }

    public static <T> LifecycleTransformer<T> bindUntilEvent(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        return new LifecycleTransformer<>(new EventScope(owner, event));
    }

    public static <T> LifecycleTransformer<T> bindUntilViewDetach(@NonNull View view) {
        return new LifecycleTransformer<>(new ViewScope(view));
    }

    /**
     * Where a subscription is tied to: bind runs dispose once the scope ends, unbind forgets it
     * when the subscription ended by itself first.
     */
    interface Scope {
        Binding bind(Runnable dispose);
    }

    interface Binding {
        void unbind();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Lifecycle observers and view listeners are added on the main thread.
     */
    static void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }

    private static final class EventScope implements Scope {
        private final LifecycleOwner owner;
        private final Lifecycle.Event event;

        EventScope(LifecycleOwner owner, Lifecycle.Event event) {
            this.owner = owner;
            this.event = event;
        }

        @Override
        public Binding bind(final Runnable dispose) {
            final Lifecycle lifecycle = owner.getLifecycle();
            final LifecycleEventObserver observer = new LifecycleEventObserver() {
                private boolean done;

                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event e) {
                    // No event follows ON_DESTROY, so it ends every binding.
                    if (!done && (e == event || e == Lifecycle.Event.ON_DESTROY)) {
                        done = true;
                        lifecycle.removeObserver(this);
                        dispose.run();
                    }
                }
            };
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                        dispose.run();
                    } else {
                        lifecycle.addObserver(observer);
                    }
                }
            });
            return new Binding() {
                @Override
                public void unbind() {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            lifecycle.removeObserver(observer);
                        }
                    });
                }
            };
        }
    }

    private static final class ViewScope implements Scope {
        private final View view;

        ViewScope(View view) {
            this.view = view;
        }

        @Override
        public Binding bind(final Runnable dispose) {
            final View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    dispose.run();
                }
            };
            onMain(new Runnable() {
                @Override
                public void run() {
                    view.addOnAttachStateChangeListener(listener);
                }
            });
            return new Binding() {
                @Override
                public void unbind() {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            view.removeOnAttachStateChangeListener(listener);
                        }
                    });
                }
            };
        }
    }
}
