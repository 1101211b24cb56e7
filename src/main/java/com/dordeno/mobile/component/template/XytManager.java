/*
 * Coordinates template installation and lookup through a lazily created singleton. init opens the
 * database and records the current version, and it must be called before any install or query.
 * Each install method wraps its input in a Runnable and hands it to one single-thread executor, so
 * installs run one after another off the calling thread. Tasks turn xyt paths into XytInfo records
 * through buildInfo, which asks the TemplateInfoProvider for metadata, store them in the shared
 * XytCache, and report through postResult on the main thread.
 */
package com.dordeno.mobile.component.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dordeno.mobile.component.template.cache.XytCache;
import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.template.prefs.LastVersionStore;
import com.dordeno.mobile.component.template.scan.FileScanner;
import com.dordeno.mobile.component.template.scan.InstallThreadFactory;
import com.dordeno.mobile.component.template.util.FileUtils;
import com.dordeno.mobile.component.template.util.TemplateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XytManager {

    public final static String TAG = "f";
    private static XytManager instance;
    private static boolean initialized;
    private XytDbManager dbManager;
    private TemplateInfoProvider templateProvider;
    private long localVersion;
    private LastVersionStore infoStore;
    /**
     * Tasks submitted here run one at a time in submission order, so two installs never touch the
     * cache at the same moment.
     */
    private ExecutorService executor;
    private Handler mainHandler;

    private XytManager() {
        executor = Executors.newSingleThreadExecutor(new InstallThreadFactory());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    static synchronized XytManager getInstance() {
        if (instance == null) {
            instance = new XytManager();
        }
        return instance;
    }

    /**
     * Because of the static flag, later calls do nothing, and the provider and context from the
     * first call are the ones kept.
     */
    void init(Context context, TemplateInfoProvider provider) {
        long start = System.currentTimeMillis();
        if (initialized) {
            return;
        }
        initialized = true;
        infoStore = new LastVersionStore(context);
        localVersion = TemplateUtils.getVersionCode(context);
        dbManager = new XytDbManager();
        dbManager.init(context);
        templateProvider = provider;
        log("_XytManager init cost = " + (System.currentTimeMillis() - start) + "ms");
    }

    void installZip(String xytZipPath, InstallCallback callback) {
        log("install xytZipPath=" + xytZipPath);
        executor.execute(new ZipInstallTask(xytZipPath, callback));
    }

    /**
     * The task runs only when the version read at init differs from the stored one, and the new
     * version is stored before the task runs. For example, with 41 stored and 42 current, the task
     * is queued and 42 is saved, so a second call in that version only logs and never invokes the
     * callback.
     */
    void installLocal(List<String> list, InstallCallback callback) {
        long lastVersion = infoStore.getLastVersion();
        if (localVersion != lastVersion) {
            log("install Local=" + list.size());
            infoStore.setLastVersion(localVersion);
            executor.execute(new LocalInstallTask(list, callback));
        } else {
            log("install Local same version,skip");
        }
    }

    boolean isTemplateExists(long ttid) {
        return dbManager.getXytCache().findById(ttid) != null;
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    XytInfo getInfoById(long ttidLong) {
        XytCache xytCache = dbManager.getXytCache();
        return xytCache == null ? null : xytCache.findById(ttidLong);
    }

    XytInfo getInfoByPath(String sdCardPath) {
        XytCache xytCache = dbManager.getXytCache();
        return xytCache == null ? null : xytCache.findByPath(sdCardPath);
    }

    /**
     * A code of 0 calls onSuccess and any other code calls onError with that code; with a null
     * callback only the log line happens.
     */
    private void postResult(final InstallCallback callback, final int errorCode) {
        log("post errorCode=" + errorCode);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorCode == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onError(errorCode);
                    }
                }
            });
        }
    }

    void installBatch(List<String> list, InstallCallback callback) {
        executor.execute(new BatchInstallTask(list, callback));
    }

    void installAsset(String assetPath, InstallCallback callback) {
        FileScanner scanner = new FileScanner(assetPath, callback);
        executor.execute(scanner);
    }

    /**
     * A path is dropped unless it both ends in ".xyt" and contains "0x", and also if the provider
     * cannot resolve it. For example, "t/0x0100.xyt" is kept and "t/a.xyt" is not. The records
     * that remain go to the cache in one insertAll call.
     */
    private void saveInfos(List<String> filePath, FromType fromType) {
        List<XytInfo> list = new ArrayList<>();
        for (String xytFilePath : filePath) {
            if (xytFilePath.endsWith(".xyt") && xytFilePath.contains("0x")) {
                XytInfo xytInfo = buildInfo(xytFilePath, null, fromType);
                if (xytInfo != null) {
                    list.add(xytInfo);
                }
            }
        }
        XytCache cache = dbManager.getXytCache();
        if (cache != null) {
            cache.insertAll(list);
        }
    }

    private boolean isAssetPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            return (path.startsWith("assets_android://") && path.endsWith(".xyt"));
        }
    }

    /**
     * Returns null when there is no provider or it resolves nothing for the path, and callers then
     * skip that file.
     */
    private XytInfo buildInfo(String xytPath, String zipId, FromType fromType) {
        XytInfo xytInfo = new XytInfo();
        xytInfo.xytZipttId = zipId;
        xytInfo.filePath = xytPath;
        // With "/" as the separator, "a/b/0x01.xyt" gives "0x01.xyt". A path with no separator
        // keeps its full text, because lastIndexOf returns -1 and the substring then starts at 0.
        xytInfo.fileName = xytPath.substring(xytPath.lastIndexOf(File.separator) + 1);
        xytInfo.createTime = System.currentTimeMillis();
        if (templateProvider != null && templateProvider.resolveInfo(xytPath) != null) {
            TemplateInfo templateInfo = templateProvider.resolveInfo(xytPath);
            xytInfo.templateType = templateInfo.templateType;
            xytInfo.extraInfo = templateInfo.extraInfo;
            xytInfo.title = templateInfo.title;
            xytInfo.catagoryID = templateInfo.catagoryID;
            xytInfo.version = templateInfo.version;
            xytInfo.layoutFlag = templateInfo.layoutFlag;
            xytInfo.streamWidth = templateInfo.streamWidth;
            xytInfo.streamHeight = templateInfo.streamHeight;
            xytInfo.needDownload = templateInfo.needDownload;
            xytInfo.configureCount = templateInfo.configureCount;
            xytInfo.subPasterId = new Gson().toJson(templateInfo.subPasterId);
            xytInfo.ttidHexStr = TemplateUtils.toHexId(templateInfo.ttid);
            xytInfo.ttidLong = templateInfo.ttid;
            xytInfo.fromType = fromType.value();
            return xytInfo;
        }
        return null;
    }

    class BatchInstallTask implements Runnable {

        private List<String> list;
        private InstallCallback callback;

        BatchInstallTask(List<String> list, InstallCallback callback) {
            this.list = list;
            this.callback = callback;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            List<String> notExist = new ArrayList<>();
            try {
                for (String path : list) {
                    // A path is considered only if the cache has no record for it and it starts
                    // with "0x" or ends in ".xyt". Files missing on disk are skipped without
                    // failing the batch.
                    if (dbManager.getXytCache().findByPath(path) == null && (path.startsWith("0x") || path.endsWith(".xyt"))) {
                        File file = new File(path);
                        if (!file.exists()) {
                            continue;
                        }
                        notExist.add(path);
                    }
                }
                // saveInfos applies its stricter filter again, so a path accepted above only for
                // starting with "0x" is still not stored unless it also ends in ".xyt".
                saveInfos(notExist, FromType.SDCard);
                postResult(callback, 0);
            } catch (Exception e) {
                // Any exception while checking or saving ends the whole batch with code 103.
                postResult(callback, 103);
            } finally {
                log("BatchInstallRun cost =" + (System.currentTimeMillis() - start) + "ms,total=" + list.size() + ",install=" + notExist.size());
            }
        }
    }

    class LocalInstallTask implements Runnable {
        private List<String> assetsList;
        private InstallCallback callback;

        LocalInstallTask(List<String> assetsList, InstallCallback callback) {
            this.assetsList = assetsList;
            this.callback = callback;
        }

        @Override
        public void run() {
            List<XytInfo> list = new ArrayList<>();
            for (String file : assetsList) {
                if (isAssetPath(file)) {
                    XytInfo xytInfo = buildInfo(file, null, FromType.Local);
                    if (xytInfo != null) {
                        list.add(xytInfo);
                    }
                } else {
                    continue;
                }
            }
            if (dbManager.getXytCache() != null) {
                HashMap<Long, XytInfo> xytCache = dbManager.getXytCache().snapshot();
                ArrayList<XytInfo> deleteList = new ArrayList<>();
                for (XytInfo xytInfo : xytCache.values()) {
                    // Every previously installed local record is queued for removal, so assets
                    // left out of the new list disappear from the cache.
                    if (xytInfo.fromType == FromType.Local.value()) {
                        deleteList.add(xytInfo);
                    }
                }
                // The delete has to come first. insertAll skips any path still in pathCache, so
                // re-listed assets would otherwise keep their old rows and their new metadata
                // would not be persisted.
                dbManager.getXytCache().deleteAll(deleteList);
                dbManager.getXytCache().insertAll(list);
                log("InstallLocalRun total=" + assetsList.size() + ",delete=" + deleteList.size() + ",install=" + list.size());
            }
            postResult(callback, 0);
        }
    }

    class ZipInstallTask implements Runnable {
        private String zipPath;
        private InstallCallback callback;

        ZipInstallTask(String xytZipPath, InstallCallback callback) {
            this.zipPath = xytZipPath;
            this.callback = callback;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            try {
                log("install run=" + zipPath);
                // The code comes from the branches below: 101 when the path is empty or lacks
                // ".zip", 102 when unzipping yields no files, 103 on any exception, and 0
                // otherwise.
                if (!TextUtils.isEmpty(zipPath) && zipPath.endsWith(".zip")) {
                    String destPath = FileUtils.substringBeforeLast(zipPath, ".zip");
                    ArrayList<String> xytFileList = FileUtils.unzip(zipPath, destPath);
                    if (xytFileList == null || xytFileList.size() == 0) {
                        postResult(callback, 102);
                        return;
                    }
                    saveInfos(xytFileList, FromType.SDCard);
                    // The archive is removed only after its records are saved. If saveInfos
                    // throws, the zip stays in place and 103 is reported.
                    FileUtils.deleteFile(zipPath);
                } else {
                    postResult(callback, 101);
                    return;
                }
            } catch (Exception e) {
                postResult(callback, 103);
                return;
            } finally {
                log("xyt install cost =" + (System.currentTimeMillis() - start) + "ms,xytZipPath=" + zipPath);
            }
            // This line is reached only when no branch returned early, so the finally log has
            // already run before success is posted.
            postResult(callback, 0);
        }
    }
}
