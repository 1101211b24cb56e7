/*
 * Lazily created process-wide holder for a fixed pool of ten threads that runs submitted tasks and
 * returns their Futures.
 */
package com.microquation.linkedme.android.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolManager {

    private final int poolSize = 10; // 固定大小
    private static volatile ThreadPoolManager instance = null;
    private ExecutorService executor;
    private boolean dispatched = false;

    // 私有化构造方法
    private ThreadPoolManager() {
        createExecutor();
    }

    // 单例模式，双重检测
    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    private synchronized void createExecutor() {
        executor = Executors.newFixedThreadPool(poolSize); // 固定长度
    }

    /**
     * Synchronized on the class, so concurrent first calls to getInstance create a single
     * instance; the volatile field lets the unsynchronized check in getInstance see the finished
     * object.
     */
    private synchronized static void initInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
    }

    public Future<?> submit(Runnable runnable) {
        // 线程池已关闭时无法提交新的任务，需重新创建
        if (executor.isShutdown()) {
            createExecutor();
        }
        return executor.submit(runnable);
    }

    /**
     * Same as submit, but first sets the flag that isDispatched reports.
     */
    public Future<?> dispatch(Runnable runnable) {
        dispatched = true;
        return submit(runnable);
    }

    public boolean isDispatched() {
        return dispatched;
    }

}
