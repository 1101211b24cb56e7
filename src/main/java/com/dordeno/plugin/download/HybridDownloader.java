/*
 * Downloads a URL into an app cache folder under a name built from the URL's MD5, reusing a file
 * that already exists and refusing a second start while DownloadRegistry holds the URL. download
 * checks its inputs and the network and builds the target path. It then either reports the
 * existing file, rejects a duplicate, or marks the URL and hands off to FileDownloader.
 * notifyListener turns FileDownloader's status callbacks into DownloadListener calls and, when a
 * listener is given, clears the registry entry on completion or failure. The silent flag
 * suppresses the status toasts.
 */
package com.dordeno.plugin.download;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dordeno.base.tools.AppContext;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.Md5Utils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.peltebex.plugin.retrofit.download.DownloadStatus;
import com.peltebex.plugin.retrofit.download.FileDownloader;
import com.dordeno.jallarix.common.LogUtilsV2;

import java.io.File;

import okhttp3.Call;

public class HybridDownloader {
    private final boolean silent;

    private Call call;
    private Context context;
    private String url;

    public HybridDownloader(boolean silent) {
        this.silent = silent;
    }

    public void download(Context context, String url, DownloadListener listener) {
        // A null context or empty URL returns without any listener call, as does a failed network
        // check.
        if (context == null || TextUtils.isEmpty(url)) return;
        if (!NetworkUtils.isNetworkAvailableWithToast(true)) {
            return;
        }
        if (TextUtils.isEmpty(url)) return;
        String fileName = Md5Utils.md5(url) + getFileExtension(url);

        String strFilePath = buildFilePath(url, fileName);

        String strOutputDir = getDownloadDir();

        LogUtilsV2.e("strFilePath  " + strFilePath);

        // An existing file counts as a finished download: the listener gets onComplete with
        // success true and no onStart or onProgress.
        if (FileUtils.exists(strFilePath)) {
            if (!silent) {
                ToastUtils.showToast(context, "已下载", Toast.LENGTH_SHORT);
            }
            if (listener != null) {
                listener.onComplete(url, strFilePath, true);
            }
            return;
        }

        // A duplicate request gets at most a toast, and its listener is never called.
        if (DownloadRegistry.getInstance().isDownloading(url)) {
            if (!silent) {
                ToastUtils.showToast(context, "正在下载", Toast.LENGTH_SHORT);
            }
            return;
        }

        // Marked before the download starts so a repeat call arriving meanwhile is refused; the
        // URL itself is stored as the value.
        DownloadRegistry.getInstance().markDownloading(url, url);
        startDownload(context, url, fileName, strOutputDir, listener);
    }

    private void startDownload(Context context, final String url, String fileName, String outputDir, DownloadListener listener) {
        // Kept on the instance for the completion toast in notifyListener; a later download on the
        // same instance overwrites both.
        this.url = url;
        this.context = context;
        // The callback carries the url given to download alongside the strURL that FileDownloader
        // reports.
        call = FileDownloader.downloadToDirectory(url, outputDir, fileName, (strURL, strFilePath, offset, status) ->
                notifyListener(listener, url, strURL, strFilePath, offset, status));
    }

    private void notifyListener(DownloadListener downloadListener,
                                String url,
                                String strURL,
                                String strFilePath,
                                int offset,
                                DownloadStatus status) {
        if (downloadListener == null) return;

        if (status == DownloadStatus.START) {
            // START reports the url given to download, while the other statuses report
            // FileDownloader's strURL.
            downloadListener.onStart(url, strFilePath);
        } else if (status == DownloadStatus.PROGRESS) {
            downloadListener.onProgress(strURL, strFilePath, offset, false);
        } else if (status == DownloadStatus.COMPLETE) {
            // COMPLETE first sends progress 100 with totalComplete true. It clears the registry
            // entry before onComplete, so a listener that restarts the same URL from there is not
            // turned away.
            downloadListener.onProgress(strURL, strFilePath, 100, true);
            if (!silent) {
                ToastUtils.showToast(context, "下载成功", Toast.LENGTH_SHORT);
            }
            DownloadRegistry.getInstance().removeDownloading(strURL);
            downloadListener.onComplete(strURL, strFilePath, true);
        } else if (status == DownloadStatus.FAIL) {
            // Here the listener runs before the entry is cleared, so during onComplete the URL
            // still reads as in flight.
            downloadListener.onComplete(strURL, strFilePath, false);
            DownloadRegistry.getInstance().removeDownloading(strURL);
        }
    }

    private String buildFilePath(String url, String fileName) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return null;
        }
        String outputDir = getDownloadDir();
        return outputDir + fileName;
    }

    /**
     * Takes the text after the last dot of the whole URL, query included. Example:
     * "a.com/v.mp4?x=1" gives ".mp4?x=1". Since split drops trailing empty tokens, ".mp4" is used
     * for an empty URL, one made only of dots, or when the text after the last dot holds a slash.
     */
    private String getFileExtension(String url) {
        if (TextUtils.isEmpty(url)) return ".mp4";

        String[] tokens = url.split("\\.");
        String extension = null;

        if (tokens.length > 0) {
            extension = tokens[tokens.length - 1];
        }

        if (TextUtils.isEmpty(extension) || extension.contains("/")) {
            return ".mp4";
        }

        return "." + extension;
    }

    private String getDownloadDir() {
        File videoDownloadDir = AppContext.INSTANCE.getAppContext().getExternalCacheDir();
        if (videoDownloadDir == null || !videoDownloadDir.exists()) {
            // 获取不到外部存储路径，改为存放在内部存储中
            videoDownloadDir = AppContext.INSTANCE.getAppContext().getFilesDir();
        }

        // Ends with a slash so buildFilePath can append the file name directly; the folder itself
        // is not created here.
        return videoDownloadDir.getAbsolutePath() + "/HybridDownloads/";
    }

    /**
     * For a file already on disk only onComplete is called; otherwise calls follow
     * FileDownloader's statuses, with a final onProgress of 100 before a successful onComplete.
     */
    public interface DownloadListener {
        void onStart(String url, String filePath);

        void onProgress(String url, String filePath, int progress, boolean totalComplete);

        void onComplete(String url, String filePath, boolean success);
    }
}
