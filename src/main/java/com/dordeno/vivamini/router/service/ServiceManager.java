/*
 * Resolves IProvider services through ARouter using a lazily created, process-wide instance, and
 * caches them by interface class name. getService reaches resolveService through lookupService
 * with a null path, so lookup goes by class. A found provider is stored and returned on later
 * calls, while a miss returns null and is looked up again on the next request.
 */
package com.dordeno.vivamini.router.service;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;

import java.util.LinkedHashMap;

/**
 * 仅仅用于 ARouter 的 业务 Service 对外的一层封装
 */
public class ServiceManager {

    /**
     * volatile lets double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile ServiceManager instance;
    private LinkedHashMap<String, IProvider> services;

    private ServiceManager() {

    }

    public static ServiceManager getInstance() {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    public static <T extends IProvider> T getService(Class<T> clz) {
        return ServiceManager.getInstance().lookupService(clz);
    }

    private <T extends IProvider> T lookupService(Class<T> service) {
        return resolveService(null, service);
    }

    private <T extends IProvider> T resolveService(String path, Class<T> clz) {
        if (clz == null) {
            return null;
        }
        // Lookups before the application is set throw instead of returning null, so services must
        // not be requested before application lifecycle setup.
        if (BaseApplicationLifeCycle.getApplication() == null) {
            throw new NullPointerException("BizServiceManager getBizService Application is null");
        }
        ARouter.init(BaseApplicationLifeCycle.getApplication());
        if (services == null) {
            services = new LinkedHashMap<>();
        }
        // 查询本地缓存
        String key = clz.getName();
        IProvider instance = services.get(key);
        // The isAssignableFrom check guards the unchecked cast, so a cached provider of the wrong
        // type is fetched again rather than returned.
        if (instance != null && clz.isAssignableFrom(instance.getClass())) {
            return (T) instance;
        }
        // 查询 ARouter
        instance = createService(path, clz);

        // 返回
        if (instance != null && clz.isAssignableFrom(instance.getClass())) {
            services.put(clz.getName(), instance);
            return (T) instance;
        } else {
            return null;
        }
    }

    private IProvider createService(String path, Class<? extends IProvider> clz) {
        // A null or empty path looks up by interface class; otherwise the route path is built and
        // its result is cast to IProvider.
        return TextUtils.isEmpty(path) ? ARouter.getInstance().navigation(clz) : (IProvider) ARouter.getInstance().build(path).navigation();
    }
}
