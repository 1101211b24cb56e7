/*
 * Holds an Android Context given at construction; there is no setter, so it stays fixed for the
 * holder's life.
 */
package com.elnerex.mobile.h5api.api;

import android.content.Context;

/**
 * 上下文持有者
 */
public class H5ContextHolder {
    private Context context;

    public H5ContextHolder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
