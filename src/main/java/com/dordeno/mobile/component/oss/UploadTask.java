/*
 * Runs one queued upload: if the upload token expires soon, it asks for new credentials and waits
 * up to three seconds for the reply before handing the request to the listener. The lock, the done
 * condition and the running flag let the reply callback and the waiting thread agree on whether a
 * reply still counts. Tasks compare by priority, higher first.
 */
package com.dordeno.mobile.component.oss;

import android.text.TextUtils;

import com.dordeno.mobile.component.oss.listener.ResponseCallback;
import com.dordeno.mobile.platform.oss.model.OSSUploadResponse;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class UploadTask implements Comparable, Runnable {
    String key;
    private int priority;
    private volatile UploadFileEntity request;
    private UploadListener listener;
    /**
     * Stays true while run waits for a reply; once the wait ends it is cleared so a late reply is
     * ignored.
     */
    private AtomicBoolean running = new AtomicBoolean(true);

    private final ReentrantLock lock = new ReentrantLock();
    private final Condition done = lock.newCondition();

    public UploadTask(String key, UploadFileEntity request, UploadListener listener) {
        this.key = key;
        this.priority = 0;
        this.request = request;
        this.listener = listener;
    }


    @Override
    public void run() {
        // A priority of 1 turns the run into a cancel of its key, with no upload.
        if (priority == 1) {
            OssManager.getInstance().cancel(key);
            return;
        }
        // The expiry field holds an absolute time in milliseconds, as applyResponse writes it; the
        // refresh runs when the token expires within the next 300000 ms.
        if (request.ossUploadToken.expirySeconds <= System.currentTimeMillis() + 5 * 60 * 1000) {
            try {
                // The lock is taken before the request, so a reply arriving on another thread
                // cannot signal before await starts waiting; await releases the lock while it
                // waits.
                lock.lockInterruptibly();
                // OSS token 过期，重新请求
                OssManager.requestUpload(request.localFilePath, request.remoteKey, request.configId, new ResponseCallback() {
                    @Override
                    public void onResponse(OSSUploadResponse response, String error) {
                        // Blocks until the waiting thread is inside await or has finished.
                        lock.lock();
                        try {
                            if (!running.get()) {
                                // 回调超时，不再处理
                                return;
                            }
                            if (response != null && response.data != null && !TextUtils.isEmpty(response.data.accessUrl)) {
                                // The old token is replaced only when the reply's accessUrl is
                                // non-empty and equals the current token's; otherwise it is kept.
                                if (!TextUtils.isEmpty(request.ossUploadToken.accessUrl) && response.data.accessUrl.equals(request.ossUploadToken.accessUrl)) {
                                    OssManager.applyResponse(request, response);
                                }
                            }
                            // Any reply that arrives in time signals, errors included, so run does
                            // not sit out the full 3000 ms.
                            done.signal();
                        } finally {
                            lock.unlock();
                        }
                    }
                });
                // Returns on a signal or after 3000 ms, whichever comes first; either way the
                // upload goes on with whatever token the request now holds.
                done.await(3000, TimeUnit.MILLISECONDS);
                running.set(false);
            } catch (Exception e) {
                // An interruption or any other failure also clears the flag and falls through to
                // the upload.
                running.set(false);
            } finally {
                // The lock is held here only if lockInterruptibly succeeded.
                if (lock.isHeldByCurrentThread()) {
                    lock.unlock();
                }
            }
        }
        // Reached on every path except the cancel, whether or not the token was refreshed.
        listener.onUploaded(request);
        listener.onFinished();
    }

    @Override
    public int compareTo(Object another) {
        // Comparing with anything other than an UploadTask throws ClassCastException.
        UploadTask other = (UploadTask) another;
        return this.comparePriority(other);
    }

    // Higher priority sorts first
    public final int comparePriority(UploadTask other) {
        // A null task sorts after this one.
        if (other == null) {
            return -1;
        }
        if (this.priority > other.priority) {
            return -1;
        } else if (this.priority < other.priority) {
            return 1;
        } else {
            return 0;
        }
    }
}
