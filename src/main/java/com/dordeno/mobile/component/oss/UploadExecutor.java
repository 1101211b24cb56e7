package com.dordeno.mobile.component.oss;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs UploadTasks two at a time, taken from UploadTaskQueue in priority order. The queue holds
 * at most 20 waiting tasks; more are rejected.
 */
class UploadExecutor extends ThreadPoolExecutor {

    @SuppressWarnings("unchecked")
    UploadExecutor() {
        super(2, 2, 0L, TimeUnit.MILLISECONDS, (BlockingQueue) new UploadTaskQueue());
    }
}
