/*
 * Base type for application lifecycle hooks: subclasses override onCreate and onCreateFinished and
 * share one static Application set by AppLifeCycleManager.
 */
package com.dordeno.mobile.component.lifecycle.app;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public abstract class BaseApplicationLifeCycle implements IProvider {
    /**
     * Null until an AppLifeCycleManager is constructed; one value shared by all subclasses.
     */
    private static Application application;

    /**
     * 设置 {@link Application}
     */
    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * 获取 {@link Application}
     */
    public static Application getApplication() {
        return application;
    }

    /**
     * Final no-op, so subclasses put their setup in onCreate rather than in the ARouter provider
     * init.
     */
    @Override
    public final void init(Context context) {
        // 这里不需要实现
    }

    /**
     * 在 {@link AppLifeCycleManager#runOnCreate()} 中调用
     */
    public void onCreate() {
    }

    /**
     * 在 {@link AppLifeCycleManager#runOnCreateFinished()} 中调用
     */
    public void onCreateFinished() {
    }
}
