/*
 * Stand-in for ARouter's Postcard: the destination of one build(path) call.
 */
package com.alibaba.android.arouter.facade;

import com.alibaba.android.arouter.launcher.ARouter;

public final class Postcard {
    private final String path;

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** A provider route gives its instance; an Activity route is started and gives null. */
    public Object navigation() {
        return ARouter.getInstance().navigate(path);
    }
}
