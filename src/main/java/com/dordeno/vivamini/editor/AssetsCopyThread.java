/*
 * Copies engine template assets into the editor's inner storage once per app version name, then
 * installs them into the template registry and raises a static ready flag. run reads the version
 * saved in a preferences file and compares it with the current version name. On a mismatch it
 * copies every asset listed in IniPathMap.iniPathMap, saves the new version, appends two more
 * asset paths and hands IniPathMap.paths to TemplateApi.installLocal. assetsReady becomes true
 * once run ends, whether the copy ran, was skipped or threw.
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
import com.dordeno.mobile.component.utils.AppVersion;
import com.dordeno.mobile.component.utils.AssetFileUtils;
import com.dordeno.vivamini.editor.storage.EditorFileManager;
import com.dordeno.jallarix.common.LogUtils;
import com.dordeno.jallarix.sdk.constants.IniPathMap;
import com.elnerex.mobile.component.sharedpref.PrefStore;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;

import java.util.concurrent.atomic.AtomicBoolean;

public class AssetsCopyThread extends Thread {
    public static final String TAG = "AssetsCopyThread";

    /**
     * Static flag shared across threads; it starts false and is only set here, so it tells readers
     * that the thread has finished, not that the copy succeeded.
     */
    public static AtomicBoolean assetsReady = new AtomicBoolean(false);

    private static final String SP_FILE_NAME = "ass_tem_info";
    private static final String KEY_ASSETS_VERSION = "key_assets_version";

    /**
     * Taken when the thread object is built, so the application must already be registered in
     * AppContext before construction.
     */
    private Context mContext = AppContext.getApplication().getApplicationContext();

    @Override
    public void run() {
        try {
            PrefStore templateSharedPref = SharedPrefFactory.create(mContext, SP_FILE_NAME);
            // The empty default makes a first launch, with nothing stored, always take the copy
            // branch.
            String lastVerName = templateSharedPref.getSecureString(KEY_ASSETS_VERSION, "");
            String currentAssetsVersion = AppVersion.getVersionName();
            // Example: stored "1.2" and current "1.3" copies, while "1.3" and "1.3" skips. An
            // empty current version can never match, so it copies on every launch.
            if (TextUtils.isEmpty(lastVerName) || TextUtils.isEmpty(currentAssetsVersion) || !lastVerName.equals(currentAssetsVersion)) {
                // On Android a lower nice value means higher priority, so -1 lifts this thread
                // just above the default of 0 while it copies.
                android.os.Process.setThreadPriority(-1);
                LogUtils.i(TAG, "执行copy咯");

                copyAssetIniForEngine(AppContext.getApplication().getAssets());

                // Saved only after every copy returned without throwing; a failed copy leaves the
                // old version, so the next launch retries.
                templateSharedPref.putSecureString(KEY_ASSETS_VERSION, currentAssetsVersion);

                IniPathMap.paths.add("assets_android://jallarix/imageeffect/0x4B00000000000008.xyt");
                IniPathMap.paths.add("assets_android://jallarix/imageeffect/0x4B00000000000009.xyt");

                TemplateApi.installLocal(IniPathMap.paths, new InstallCallback() {
                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "onSuccess: installAsset");
                    }

                    @Override
                    public void onError(int iError) {
                        Log.e(TAG, "onSuccess: onFailed" + iError);
                    }
                });
            }
        } catch (Throwable e) {
            // Catching Throwable also swallows Errors, so the flag below is still set.
            Log.e(TAG, "run: assets copy failed", e);
        }
        // set whether or not the copy succeeded
        assetsReady.set(true);
    }


    /**
     * Copies the hard-copy templates from the assets into the editor's inner storage.
     *
     * @param mAssetManager asset manager to read the templates from
     */
    private void copyAssetIniForEngine(AssetManager mAssetManager) {
        // Keys are asset names and values are paths that getInnerPath resolves under the editor's
        // storage.
        ContentValues hardCopyTemplate = IniPathMap.iniPathMap;
        for (String assetName : hardCopyTemplate.keySet()) {
            String copySdPath = EditorFileManager.getInstance().getInnerPath(hardCopyTemplate.getAsString(assetName));
            LogUtils.i(TAG, "had copy " + assetName + " to " + copySdPath);
            AssetFileUtils.copyAsset(assetName, copySdPath, mAssetManager);
        }
    }
}
