/*
 * Session shared by pages and navigators: sends named events with JSON params, links into a parent
 * and child tree, and exposes storage, lifecycle and a plugin manager.
 */
package com.elnerex.mobile.h5api.api;

import org.json.JSONObject;

public interface H5Session extends StorageProvider, H5Lifecycle {
    void sendEvent(String event, JSONObject params);

    H5Session getParent();

    void setParent(H5Session parent);

    boolean isParentOf(H5Session session);

    boolean isChildOf(H5Session session);

    H5PluginManager getPluginManager();
}
