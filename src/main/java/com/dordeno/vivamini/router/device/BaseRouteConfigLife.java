/*
 * Base for providers told of route config updates: init is final and empty, so subclasses act only
 * in performOnRouteConfigUpdated.
 */
package com.dordeno.vivamini.router.device;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public abstract class BaseRouteConfigLife implements IProvider {

    @Override
    public final void init(Context context) {
        // no-op
    }

    /**
     * Called when route config has updated.
     */
    public abstract void performOnRouteConfigUpdated(boolean extraInit);
}
