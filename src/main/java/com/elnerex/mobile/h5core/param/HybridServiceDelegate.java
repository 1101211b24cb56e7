/*
 * Forwards page creation and start, session bookkeeping, plugin registration, exit and provider
 * lookup to an ext service fetched once in the constructor, adding no logic of its own. Startup
 * bridge messages are the one exception and go to BundleParams instead.
 */
package com.elnerex.mobile.h5core.param;

import com.elnerex.mobile.h5api.api.BridgeMessage;
import com.elnerex.mobile.h5api.api.H5ContextHolder;
import com.elnerex.mobile.h5api.api.H5Navigator;
import com.elnerex.mobile.h5api.api.H5Page;
import com.elnerex.mobile.h5api.api.PluginConfig;
import com.elnerex.mobile.h5api.api.PluginRegistry2;
import com.elnerex.mobile.h5api.provider.ProviderManager;
import com.elnerex.mobile.h5api.service.HybridExtService;
import com.elnerex.mobile.h5api.service.HybridService;

public class HybridServiceDelegate extends BaseHybridService implements HybridService {
    /**
     * Assigned only in the constructor, so every call forwards to the instance the locator
     * returned at construction time.
     */
    private HybridExtService extService;

    public HybridServiceDelegate() {
        extService = ServiceLocator.getHybridExtService();
    }

    @Override
    public HybridService addPluginConfig(PluginConfig pluginConfig) {
        extService.addPluginConfig(pluginConfig);
        // Returning this lets several plugin configs be added in one chained expression.
        return this;
    }

    @Override
    public void onRelease() {
        // Nothing beyond the base class release happens here, and the ext service reference is
        // kept.
        super.onRelease();
    }

    @Override
    public H5Page createPage(H5ContextHolder contextHolder, PluginRegistry2 registry) {
        return extService.createPage(contextHolder, registry);
    }

    @Override
    public boolean startPage(H5ContextHolder contextHolder, PluginRegistry2 registry) {
        return extService.startPage(contextHolder, registry);
    }

    @Override
    public void addBizStartUpParam(BridgeMessage msg) {
        // Stored through the object BundleParams.getInstance() returns rather than through the ext
        // service.
        BundleParams.getInstance().addParam(msg);
    }

    @Override
    public boolean addSession(H5Navigator session) {
        // Sessions are stored, looked up and removed by the ext service, keyed by the session
        // string.
        return extService.addSession(session);
    }

    @Override
    public H5Navigator getSession(String session) {
        return extService.getSession(session);
    }

    @Override
    public boolean removeSession(String session) {
        return extService.removeSession(session);
    }

    @Override
    public H5Navigator getTopSession() {
        return extService.getTopSession();
    }

    @Override
    public boolean exitService() {
        return extService.exitService();
    }

    @Override
    public ProviderManager getProviderManager() {
        return extService.getProviderManager();
    }
}
