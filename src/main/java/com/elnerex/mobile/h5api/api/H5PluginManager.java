/*
 * Lifecycle-bound plugin manager that checks whether a plugin is accepted and whether an app id
 * has one.
 */
package com.elnerex.mobile.h5api.api;

public interface H5PluginManager extends H5Lifecycle {
    boolean accepts(H5Plugin plugin);

    boolean hasPlugin(String appId);
}
