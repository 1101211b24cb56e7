/*
 * Hands out router-provided services, creating each one once per Application and reusing it from a
 * cache keyed by class name. getService goes through the lazily built singleton to loadService,
 * which checks the Application, initializes the router, and resets the cache when the Application
 * changes. On a cache miss it asks the router to build a provider by type.
 */
package com.dordeno.vivamini.router.service;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;

import java.util.LinkedHashMap;

public class BizServiceManager {

    /**
     * volatile makes the instance built inside the double-checked lock in getInstance visible to
     * other threads once it is assigned.
     */
    private static volatile BizServiceManager instance;

    private BizServiceManager() {
    }

    private LinkedHashMap<String, IProvider> serviceCache;
    /** The Application the cached services were made for; the router makes new ones for another. */
    private Application cachedFor;

    public static BizServiceManager getInstance() {
        if (instance == null) {
            synchronized (BizServiceManager.class) {
                if (instance == null) {
                    instance = new BizServiceManager();
                }
            }
        }
        return instance;
    }

    public static <T extends IProvider> T getService(Class<T> clazz) {
        return getInstance().findService(clazz);
    }


    private <T extends IProvider> T findService(Class<T> clazz) {
        return this.loadService(null, clazz);
    }


    private <T extends IProvider> T loadService(String path, Class<T> clazz) {
        if (clazz == null) {
            return null;
        }

        Application application = BaseApplicationLifeCycle.getApplication();

        if (application == null) {
            throw new NullPointerException("BizServiceManager getBizService Application is null");
        }

        // The router is initialized on every lookup, before the cache is even checked, so it is
        // ready whenever createService runs.
        ARouter.init(application);

        if (serviceCache == null || cachedFor != application) {
            serviceCache = new LinkedHashMap<>();
            cachedFor = application;
        }
        String key = clazz.getName();
        IProvider service = serviceCache.get(key);

        // A cached entry of the wrong type is replaced by a new one; a new provider of the wrong
        // type is not cached, and null is returned.
        if (service != null && clazz.isAssignableFrom(service.getClass())) {
            return (T) service;
        }

        service = createService(path, clazz);
        if (service != null && clazz.isAssignableFrom(service.getClass())) {
            serviceCache.put(clazz.getName(), service);
            return (T) service;
        }

        return null;
    }


    private IProvider createService(String path, Class<? extends IProvider> clazz) {
        return TextUtils.isEmpty(path) ? ARouter.getInstance().navigation(clazz) : (IProvider) ARouter.getInstance().build(path).navigation();
    }

}
