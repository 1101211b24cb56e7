package com.dordeno.mobile.component.template.scan;

import java.util.concurrent.ThreadFactory;

/**
 * Names the template install thread, so it shows in thread dumps and logs.
 */
public class InstallThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "XytInstallThread");
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }
}
