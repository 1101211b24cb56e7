package com.elnerex.mobile.h5api.api;

import org.json.JSONException;

/**
 * A native handler of the H5 page's bridge calls. The container gives each call to every plugin's
 * interceptEvent first, then to handleEvent of the plugins whose @PluginNames name the call's
 * action (or that name none), until one returns true.
 */
public interface H5Plugin {
    boolean handleEvent(H5Event event) throws JSONException;

    boolean interceptEvent(H5Event event) throws JSONException;

    void getFilter(KeyStore filter);

    /** The page is going away. */
    void onRelease();
}
