/*
 * Process-wide editor SDK singleton. init stores the application context and a Config, then sets
 * up the shared helpers: context holder, version config, preferences, display density, locale and
 * engine utils. It loads the native assets at most once per process and finally marks the SDK
 * ready. getVersion and getCallback read the stored Config, so they need init to have run first.
 * Config is built through its Builder, which collects the callback, version and option values and
 * copies them into a new Config.
 */
package com.dordeno.jallarix.sdk;

import android.content.Context;
import android.content.res.AssetManager;

import com.dordeno.mobile.component.utils.AppVersion;
import com.dordeno.jallarix.sdk.constants.EditorDefaults;
import com.dordeno.jallarix.sdk.prefs.SharedPrefs;
import com.dordeno.jallarix.sdk.utils.ContextUtils;
import com.dordeno.jallarix.sdk.utils.EngineUtils;
import com.dordeno.jallarix.sdk.utils.base.ContextHolder;
import com.dordeno.jallarix.sdk.utils.base.VersionConfig;

import jallarix.utils.QStreamAssets;

public class EditorSdk {
    private boolean enabled = false;

    private Context context;
    private boolean ready;
    private Config config;
    private static boolean assetsLoaded = false;

    private EditorSdk() {
    }

    private static volatile EditorSdk instance;

    public static EditorSdk getInstance() {
        if (instance == null) {
            instance = new EditorSdk();
        }
        return instance;
    }

    public EditorSdk init(Context context, Config config) {
        // Keeps the application context, not the caller's, so a passed Activity is not held for
        // the life of the singleton.
        this.context = context.getApplicationContext();
        this.config = config;

        String versionName = AppVersion.getVersionName();

        ContextHolder.getInstance().init(this.context.getApplicationContext());

        // 设置全局版本号
        VersionConfig.getInstance().setVersionName(versionName);
        VersionConfig.getInstance().setEnabled(true);

        SharedPrefs.getInstance().init(this.context);
        EditorDefaults.defaultScale = this.context.getResources().getDisplayMetrics().density;
        // Reads the locale from the context as passed, while every other step uses the application
        // context.
        EditorDefaults.locale = context.getResources().getConfiguration().locale;

        ContextUtils.init(this.context);
        EngineUtils.init(this.context);
        EngineUtils.setFlags(0xffff);
        initAssets(context.getApplicationContext().getAssets());
        // This is set only after every setup step returns. If any step throws, isReady stays
        // false.
        ready = true;
        return this;
    }

    /**
     * Static and synchronized, so the native init runs once per process even across repeated init
     * calls or threads. A thrown error is printed and leaves assetsLoaded false, so a later init
     * tries again.
     */
    private static synchronized void initAssets(AssetManager assetManager) {
        if (assetsLoaded) return;
        QStreamAssets.mAssetManager = assetManager;
        try {
            QStreamAssets.native_Init("assets_android://", QStreamAssets.mAssetManager);
            assetsLoaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public int getVersion() {
        // config stays null until init runs, so this and getCallback throw NullPointerException
        // before then.
        return config.version;
    }

    public boolean isReady() {
        return ready;
    }

    public Context getContext() {
        return context;
    }

    public SdkEventListener getCallback() {
        return config.callback;
    }

    public static class Config {
        public SdkEventListener callback;
        public int version = 0;
        public int option = 0;

        /**
         * Private, so a Config can only come from Builder.build. Unset builder fields arrive as 0
         * or null.
         */
        private Config(Builder builder) {
            callback = builder.callback;
            version = builder.version;
            option = builder.option;
        }

        public static final class Builder {
            private int version;
            private int option;
            private SdkEventListener callback;

            public Builder() {
            }

            public Builder setCallback(SdkEventListener callback) {
                this.callback = callback;
                return this;
            }

            public Builder setVersion(int version) {
                this.version = version;
                return this;
            }

            public Builder setOption(int option) {
                this.option = option;
                return this;
            }

            /**
             * Each call makes a new Config. Later setter calls on the Builder do not change
             * Configs already built.
             */
            public Config build() {
                return new Config(this);
            }

        }
    }

}
