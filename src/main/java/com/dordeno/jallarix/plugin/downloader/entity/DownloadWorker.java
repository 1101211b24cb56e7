/*
 * Abstract contract for a download worker. A subclass runs a task and blocks until the shared
 * Semaphore grants it a download permit.
 */
package com.dordeno.jallarix.plugin.downloader.entity;

import java.util.concurrent.Semaphore;

/**
 * 下载工作者
 */
public abstract class DownloadWorker {

    public abstract void start(com.peltebex.plugin.retrofit.download.DownloadTask task);

    /**
     * 等待下载许可证
     *
     */
    public abstract void waitForSlot(Semaphore downloadSlot) throws InterruptedException;

}
