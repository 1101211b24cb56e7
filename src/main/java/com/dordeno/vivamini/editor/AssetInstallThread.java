/*
 * Runs on a background thread that copies bundled template assets to device paths and installs
 * them through TemplateApi when the stored asset version differs from the current app key. Asset
 * preloading then runs whether or not copying took place. The static finished flag is set at the
 * end of every run, so other code can check whether this work is done.
 */
package com.dordeno.vivamini.editor;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.dordeno.mobile.component.template.InstallCallback;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.mobile.component.utils.AssetFileUtils;
import com.dordeno.vivamini.editor.path.AssetPathResolver;
import com.dordeno.vivamini.editor.preload.AssetPreloader;
import com.dordeno.vivamini.router.device.DeviceUserRouter;
import com.dordeno.jallarix.common.LogUtils;
import com.dordeno.jallarix.sdk.constants.IniPathMap;
import com.elnerex.mobile.component.sharedpref.PrefStore;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class AssetInstallThread extends Thread {

    private Context context;
    public static final String TAG = "a";
    /**
     * Set to true after run completes, even when copying or preloading threw.
     */
    public static AtomicBoolean finished = new AtomicBoolean(false);

    public AssetInstallThread() {
        context = AppContext.getApplication().getApplicationContext();
    }

    @Override
    public void run() {
        try {
            PrefStore prefs = SharedPrefFactory.create(context, "ass_tem_info");
            String assVersion = prefs.getSecureString("key_assets_version", "");
            String currentVersion = DeviceUserRouter.getAppkeyStr();
            // Copies when the stored version or the app key is empty, or when they differ; for
            // example, stored "100000" with current "100000" skips straight to preloading.
            if (TextUtils.isEmpty(assVersion) || TextUtils.isEmpty(currentVersion) || !assVersion.equals(currentVersion)) {
                // Raises priority only for the copy path, so the plain preload case keeps the
                // default priority.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
                LogUtils.i(TAG, "执行copy咯");
                copyAssets(AppContext.getApplication().getAssets());
                // Written after the copy but before installLocal reports a result, so the next run
                // skips copying whatever the install outcome.
                prefs.putSecureString("key_assets_version", currentVersion);
                // These entries are added to the shared static path list every time this branch
                // runs, and that list is then passed to installLocal.
                IniPathMap.paths.add("assets_android://jallarix/imageeffect/0x4B00000000000008.xyt");
                IniPathMap.paths.add("assets_android://jallarix/imageeffect/0x4B00000000000009.xyt");

                // Both callbacks only log, and run does not wait for them before setting finished.
                TemplateApi.installLocal(IniPathMap.paths, new InstallCallback() {
                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "onSuccess: installAsset");
                    }

                    @Override
                    public void onError(int errorCode) {
                        Log.e(TAG, "onSuccess: onFailed" + errorCode);
                    }
                });
            }
            AssetPreloader.preload();
        } catch (Throwable e) {
            Log.e(TAG, "run: asset install failed", e);
        }
        finished.set(true);
    }

    /**
     * Each key of iniPathMap names an asset, and its value is turned by AssetPathResolver into the
     * destination file path that AssetFileUtils copies the asset to.
     */
    private void copyAssets(AssetManager mAssetManager) {

        ContentValues values = IniPathMap.iniPathMap;

        Set<String> nameKeySet = values.keySet();

        for (String assetKey : nameKeySet) {
            String filePath = AssetPathResolver.getInstance().resolve(values.getAsString(assetKey));
            LogUtils.i(TAG, "had copy " + assetKey + " to " + filePath);
            AssetFileUtils.copyAsset(assetKey, filePath, mAssetManager);
        }
    }
}
