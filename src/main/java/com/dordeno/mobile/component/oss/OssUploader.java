/*
 * upload checks the entity first and, when it passes, hands it to OssManager with an internal
 * UploadListener. When the job calls onUploaded, putObject builds the signed request and runs it
 * synchronously on that thread, with ProgressBody streaming the file. Success, an HTTP error and
 * an exception all end in report, which sends a Dev_Oss_Upload event to OssManager's callback when
 * one is set, and in a call to the caller's listener. One OkHttpClient is built lazily and shared
 * by every upload. A failure code is the validate result, -2 on cancel, -1 when there is no
 * status, or the HTTP status.
 */
package com.dordeno.mobile.component.oss;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.dordeno.mobile.component.oss.util.FileValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads one local file to object storage with the upload token it carries. The job runs on
 * OssManager's executor; the file is PUT to uploadHost/filePath, signed with the token's access
 * key and secret (OSS header signature: HMAC-SHA1 over method, content type, date, the security
 * token header and /bucket/filePath). The entity's listener hears progress, then success with
 * the token's accessUrl, or failure with the HTTP status (-1 without one).
 */
public class OssUploader {

    private static final String TAG = "OssUploader";
    private static OkHttpClient client;

    public static void upload(final String key, UploadFileEntity entity) {
        final com.dordeno.mobile.component.oss.listener.UploadListener callerListener = entity.uploadListener;
        // A nonzero validate result is both the listener's failure code and the analytics code,
        // and the job is not submitted.
        int invalid = entity.validate();
        if (invalid != 0) {
            report("Dev_Oss_Upload_Failed", key, String.valueOf(invalid));
            if (callerListener != null) {
                callerListener.onUploadFailed(key, invalid, "invalid file");
            }
            return;
        }
        OssManager.getInstance().submit(key, entity, new UploadListener() {
            @Override
            public void onUploaded(UploadFileEntity request) {
                putObject(key, request);
            }

            @Override
            public void onFinished() {
                // Tells OssManager's removeListener the key once the job ends after onUploaded.
                OssManager.getInstance().removeListener.onRemoved(key);
            }

            @Override
            public void onCancel() {
                // A cancel reaches the caller as a failure with code -2; no analytics event is
                // reported for it.
                if (callerListener != null) {
                    callerListener.onUploadFailed(key, -2, "cancel");
                }
            }
        });
    }

    private static void putObject(final String key, UploadFileEntity request) {
        final com.dordeno.mobile.component.oss.listener.UploadListener listener = request.uploadListener;
        UploadFileEntity.OssUploadToken token = request.ossUploadToken;
        File file = new File(request.localFilePath);
        String contentType = contentTypeOf(request.localFilePath);
        // Taken once, so the Date header and the signed string carry the same text.
        String date = httpDate();
        // A host that already starts with http keeps its own scheme; otherwise isUseHttps picks
        // one.
        String url = token.uploadHost.startsWith("http") ? token.uploadHost
                : (token.isUseHttps ? "https://" : "http://") + token.uploadHost;
        // Trailing slashes are stripped first, so host "h/" with filePath "a.mp4" becomes
        // "h/a.mp4" with a single slash between them.
        url = url.replaceAll("/+$", "") + "/" + token.filePath;
        // Stays -1 when no response arrives; otherwise it holds the HTTP status for the failure
        // report.
        int code = -1;
        try {
            // The empty line after PUT is the empty Content-MD5. The content type is the same
            // string ProgressBody sends. The security-token line appears only when the matching
            // header is added below.
            String stringToSign = "PUT\n\n" + contentType + "\n" + date + "\n"
                    + (TextUtils.isEmpty(token.securityToken) ? "" : "x-oss-security-token:" + token.securityToken + "\n")
                    + "/" + token.bucket + "/" + token.filePath;
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .header("Date", date)
                    .header("Authorization", "OSS " + token.accessKey + ":" + sign(token.accessSecret, stringToSign))
                    .put(new ProgressBody(file, contentType, key, listener));
            if (!TextUtils.isEmpty(token.securityToken)) {
                builder.header("x-oss-security-token", token.securityToken);
            }
            // execute blocks this executor thread until the response arrives; try-with-resources
            // closes the response on every path.
            try (Response response = client().newCall(builder.build()).execute()) {
                code = response.code();
                if (response.isSuccessful()) {
                    report("Dev_Oss_Upload_Success", key, String.valueOf(code));
                    if (listener != null) {
                        listener.onUploadSuccess(key, token.accessUrl);
                    }
                    // Only a 2xx status returns here; any other status falls through to the
                    // failure report with that code.
                    return;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "upload " + key + " failed", e);
        }
        report("Dev_Oss_Upload_Failed", key, String.valueOf(code));
        if (listener != null) {
            listener.onUploadFailed(key, code, null);
        }
    }

    /**
     * synchronized, so the two executor threads cannot each build a client on first use.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private static String sign(String secret, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // NO_WRAP keeps line breaks out of the Authorization header value.
        return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static String httpDate() {
        // Locale.US keeps English day and month names whatever the device locale, and the GMT zone
        // matches the literal GMT suffix.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private static String contentTypeOf(String path) {
        String ext = FileValidator.getFileExtension(path);
        // ".MP4" becomes "mp4" for the lookup; a name with no extension, or one the map does not
        // know, falls back to application/octet-stream.
        String type = ext.isEmpty() ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1).toLowerCase(Locale.US));
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * Does nothing when OssManager has no callback.
     */
    private static void report(String event, String key, String code) {
        if (OssManager.getInstance().callback != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("key", key);
            map.put("code", code);
            OssManager.getInstance().callback.onEvent(event, map);
        }
    }

    /**
     * The file as the request body; each 1% more sent is told to the listener.
     */
    private static class ProgressBody extends RequestBody {
        private final File file;
        private final MediaType type;
        private final String key;
        private final com.dordeno.mobile.component.oss.listener.UploadListener listener;

        ProgressBody(File file, String contentType, String key,
                     com.dordeno.mobile.component.oss.listener.UploadListener listener) {
            this.file = file;
            // The same text that went into the signature; MediaType.parse gives null for text it
            // cannot parse.
            this.type = MediaType.parse(contentType);
            this.key = key;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return type;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long sent = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    sink.write(buffer, 0, n);
                    sent += n;
                    // Example: when each read fills the buffer, a 20000-byte file sends 8192,
                    // 16384 and 20000 bytes, told as 40, 81 and 100. The total == 0 branch avoids
                    // dividing by zero.
                    int percent = total == 0 ? 100 : (int) (sent * 100 / total);
                    // Only a change in the whole percent is told, so a small file may jump
                    // straight to 100; an empty file ends the loop at once and tells nothing.
                    if (percent != lastPercent && listener != null) {
                        lastPercent = percent;
                        listener.onUploadProgress(key, percent);
                    }
                }
            }
        }
    }
}
