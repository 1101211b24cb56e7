package com.dordeno.jallarix.sdk.utils.editor;

import jallarix.engine.QEngine;

/**
 * The editor's one engine instance, created on first use and shared by projects, clips and the
 * export.
 */
public class AppContext {
    private static volatile AppContext instance;
    private QEngine mVEEngine;

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    public synchronized QEngine getmVEEngine() {
        if (mVEEngine == null) {
            QEngine engine = new QEngine();
            if (engine.create() == 0) {
                mVEEngine = engine;
            }
        }
        return mVEEngine;
    }
}
