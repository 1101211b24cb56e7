/*
 * Keeps one process-wide coordinator for file uploads. init stores the application context and an
 * event listener once, submit records each task's listener under its key and hands an UploadTask
 * to the UploadExecutor, and cancel or the removal listener drops that key again. requestUpload
 * asks the platform proxy for upload credentials and reports the result or an error message
 * through a ResponseCallback, and applyResponse copies those credentials into an UploadFileEntity.
 * getCacheDir reads the stored context, so init must have run first.
 */
package com.dordeno.mobile.component.oss;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dordeno.mobile.component.oss.listener.OssEventListener;
import com.dordeno.mobile.component.oss.listener.ResponseCallback;
import com.dordeno.mobile.component.oss.util.ContextInitializer;
import com.dordeno.mobile.component.oss.util.FileValidator;
import com.dordeno.mobile.platform.oss.OssApiProxy;
import com.dordeno.mobile.platform.oss.model.OSSUploadResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class OssManager {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static OssManager instance;

    Context context;
    OssEventListener callback;
    boolean initialized = false;

    private UploadExecutor executor;
    /**
     * Maps each task key to its listener; submitting the same key twice replaces the earlier
     * listener.
     */
    private ConcurrentHashMap<String, UploadListener> tasks = new ConcurrentHashMap<>();
    public interface KeyRemovalListener {
        void onRemoved(String key);
    }
    /**
     * Lets other code drop a key when it is done; any exception from remove, such as the one a
     * null key throws, is swallowed.
     */
    KeyRemovalListener removeListener = new KeyRemovalListener() {
        @Override
        public void onRemoved(String key) {
            try {
                tasks.remove(key);
            } catch (Exception ignored) {
            }
        }
    };

    private OssManager() {
        executor = new UploadExecutor();
    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    static OssManager getInstance() {
        if (instance == null) {
            synchronized (OssManager.class) {
                if (instance == null) {
                    instance = new OssManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set up once at app start; the listener gets the upload events.
     */
    public static void init(Context context, OssEventListener listener) {
        getInstance().init2(context, listener);
    }

    /**
     * Only the first call with a non-null context takes effect; later calls return unchanged, even
     * with a different listener.
     */
    synchronized void init2(Context context, OssEventListener callback) {
        if (initialized || context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        ContextInitializer.setContext(this.context);
        this.callback = callback;
        initialized = true;
    }

    /**
     * onCancel runs before the key is removed; an unknown key does nothing.
     */
    synchronized void cancel(String key) {
        UploadListener task = tasks.get(key);
        if (task != null) {
            task.onCancel();
            tasks.remove(key);
        }
    }

    /**
     * The listener is registered before the task is queued, so cancel can find it as soon as
     * submit returns.
     */
    synchronized void submit(String key, UploadFileEntity request, UploadListener listener) {
        tasks.put(key, listener);
        executor.execute(new UploadTask(key, request, listener));
    }


    private String cacheDir;

    /**
     * Builds the path once under external storage, as "/Android/data/" plus the package name plus
     * "/cache/", and creates the folders if they are missing.
     */
    synchronized String getCacheDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache/";
            File file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return cacheDir;
    }


    static void requestUpload(String filePath, String fileName, long configId, ResponseCallback callback) {
        try {
            JSONObject params = new JSONObject();
            // With no fileName, the name sent is Md5Util.md5 of the file's hash followed by the
            // file's extension.
            params.put("fileName", TextUtils.isEmpty(fileName) ? (Md5Util.md5(FileValidator.getFileHash(filePath)) + FileValidator.getFileExtension(filePath)) : fileName);
            // A configId of 0 means none, so the key is left out of the request.
            if (configId != 0) {
                params.put("configId", configId);
            }
            // Success passes the response with a null error; failure passes null with the
            // throwable's message, so callers tell the cases apart by which argument is null.
            OssApiProxy.requestUpload(params).subscribe(new Observer<OSSUploadResponse>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(OSSUploadResponse data) {
                    handleResponse(data);
                }

                public void handleResponse(OSSUploadResponse apply) {
                    if (callback != null) {
                        callback.onResponse(apply, null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onResponse(null, e.getMessage());
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (Exception ex) {
            // Any exception while building the parameters or subscribing is reported as a fixed
            // message instead of being thrown.
            if (callback != null) {
                callback.onResponse(null, "create request error");
            }
        }
    }

    static void applyResponse(UploadFileEntity request, OSSUploadResponse response){
        // response.data must be non-null; the expiry stored is absolute, e.g. expirySeconds 3600
        // gives the current time plus 3,600,000 ms.
        UploadFileEntity.OssUploadToken newToken = new UploadFileEntity.OssUploadToken(
                response.data.ossType,
                response.data.expirySeconds * 1000L + System.currentTimeMillis(),
                response.data.accessKey,
                response.data.accessSecret,
                response.data.securityToken,
                response.data.uploadHost,
                response.data.filePath,
                response.data.region,
                response.data.bucket,
                response.data.accessUrl);
        // The configId is updated too, so a later refresh asks for the same configuration.
        request.configId = response.data.configId;
        request.ossUploadToken = newToken;
    }
}
