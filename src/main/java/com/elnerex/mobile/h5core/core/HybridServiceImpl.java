/*
 * Facade whose session, page, plugin-config and provider calls all forward to the shared
 * HybridExtServiceImpl instance. addBizStartUpParam instead goes to the H5ParamParser singleton.
 */
package com.elnerex.mobile.h5core.core;

import com.elnerex.mobile.h5api.api.H5BizParam;
import com.elnerex.mobile.h5api.api.H5Bundle;
import com.elnerex.mobile.h5api.api.H5Context;
import com.elnerex.mobile.h5api.api.H5Page;
import com.elnerex.mobile.h5api.api.H5PluginConfig;
import com.elnerex.mobile.h5api.api.H5Session;
import com.elnerex.mobile.h5api.provided.H5ProviderManager;
import com.elnerex.mobile.h5api.service.HybridExtService;
import com.elnerex.mobile.h5api.service.HybridService;

/**
 * h5 service parent impl
 */

public class HybridServiceImpl extends H5CoreTarget implements HybridService {

    public static final String TAG = "H5Service";
    /**
     * Every HybridServiceImpl wraps the same singleton, so sessions and listeners added through
     * one instance are visible through all of them.
     */
    private HybridExtService mXYService;

    public HybridServiceImpl() {
        mXYService = HybridExtServiceImpl.getInstance();
    }

    @Override
    public HybridService addPluginConfig(H5PluginConfig config) {
        mXYService.addPluginConfig(config);
        return this;
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public H5Page createPage(H5Context context, H5Bundle bundle) {
        return mXYService.createPage(context, bundle);
    }

    @Override
    public boolean startPage(H5Context context, H5Bundle bundle) {
        return mXYService.startPage(context, bundle);
    }

    @Override
    public void addBizStartUpParam(H5BizParam h5Param) {
        // Startup params bypass the ext service and go straight to the shared parser.
        H5ParamParser.getInstance().addParam(h5Param);
    }

    @Override
    public boolean addSession(H5Session session) {
        return mXYService.addSession(session);
    }

    @Override
    public H5Session getSession(String sessionId) {
        return mXYService.getSession(sessionId);
    }

    @Override
    public boolean removeSession(String sessionId) {
        return mXYService.removeSession(sessionId);
    }

    @Override
    public H5Session getTopSession() {
        return mXYService.getTopSession();
    }

    @Override
    public boolean exitService() {
        return mXYService.exitService();
    }

    @Override
    public H5ProviderManager getProviderManager() {
        return mXYService.getProviderManager();
    }
}
