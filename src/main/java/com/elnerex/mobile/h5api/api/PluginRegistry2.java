/*
 * Mutable registry of plugin entries with optional Bundle extras, which stay null until setExtras
 * is called.
 */
package com.elnerex.mobile.h5api.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PluginRegistry2 {
    private Bundle extras;

    private List<H5PluginEntry> plugins;

    public PluginRegistry2() {
        plugins = new ArrayList();
    }

    public List<H5PluginEntry> getPlugins() {
        // Returns the live list, so callers register plugins by adding to it directly.
        return this.plugins;
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
