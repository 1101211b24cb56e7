/*
 * Runs submitted tasks on a private thread pool, but lets at most the core size (two by default)
 * run at once and holds the rest in its own deque. execute wraps each task and calls scheduleNext.
 * Each wrapper, when its task finishes or throws, lowers the running count and calls scheduleNext
 * again, so the deque drains as slots free up. Because scheduleNext takes from the tail, the most
 * recently submitted waiting task starts first.
 */
package com.dordeno.jallarix.sdk.utils.commom;

import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SerialExecutor implements Executor {

    private static final int CORE_POOL_SIZE = 2;
    private static final int MAXIMUM_POOL_SIZE = 10;
    private static final int KEEP_ALIVE = 1;

    private final String name;
    private final AtomicInteger mCount = new AtomicInteger(1);
    private final AtomicInteger mExecutingCount = new AtomicInteger(0);

    private final Executor THREAD_POOL_EXECUTOR;
    private final int mCoreSize;

    final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();

    private final ThreadFactory sThreadFactory = new ThreadFactory() {

        @Override
        public Thread newThread(Runnable r) {
            // With a name given, every thread gets that same name. Otherwise the name joins the
            // factory object's hash code with a counter that starts at 1.
            return new Thread(r, (!TextUtils.isEmpty(name)) ? name : ("SerialExecutor@" + this.hashCode() + "#" + mCount.getAndIncrement()));
        }
    };

    private final BlockingQueue<Runnable> sPoolWorkQueue;

    public SerialExecutor() {
        this(null, CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE);
    }

    public SerialExecutor(String name) {
        this(name, CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE);
    }

    public SerialExecutor(String name, int coreSize, int maxSize, int keepAlive) {
        this.name = name;
        this.sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(maxSize);
        // The pool's own queue holds at most maxSize tasks and, when full, drops its oldest queued
        // task to accept a new one.
        this.THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(coreSize, maxSize, keepAlive, TimeUnit.SECONDS, this.sPoolWorkQueue, sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
        this.mCoreSize = coreSize;
    }

    @Override
    public synchronized void execute(final Runnable r) {
        mTasks.offer(new Runnable() {

            @Override
            public void run() {
                try {
                    r.run();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    mExecutingCount.decrementAndGet();
                    scheduleNext();
                }
            }
        });
        scheduleNext();
    }

    protected synchronized void scheduleNext() {
        // mExecutingCount counts wrappers handed to the pool and not yet finished. Once it reaches
        // mCoreSize, new tasks wait in mTasks until a running wrapper's finally block calls back
        // here.
        if (mExecutingCount.get() >= mCoreSize) {
            return;
        }
        try {
            Runnable r = mTasks.pollLast();
            if (r != null) {
                mExecutingCount.incrementAndGet();
                THREAD_POOL_EXECUTOR.execute(r);
            }
        } catch (Throwable throwable) {
            // Gives back the slot reserved just above, since that task never reached the pool.
            mExecutingCount.decrementAndGet();
            throwable.printStackTrace();
        }
    }
}
