/*
 * Creates application lifecycle hooks from ARouter route names and calls their onCreate, then
 * later their onCreateFinished, in load order.
 */
package com.dordeno.mobile.component.lifecycle.app;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppLifeCycleManager {
    private List<BaseApplicationLifeCycle> cycles;

    /**
     * Publishes the Application through BaseApplicationLifeCycle's static field, so hooks can read
     * it from onCreate onward.
     */
    public AppLifeCycleManager(Application application) {
        cycles = new ArrayList<>();
        BaseApplicationLifeCycle.setApplication(application);
    }


    public void loadCycles(Collection<String> names) {
        for (String name : names) {
            // navigation() returns the provider instance registered for the path; a null result is
            // skipped, and a route bound to another type fails this cast with ClassCastException.
            BaseApplicationLifeCycle cycle = (BaseApplicationLifeCycle) com.alibaba.android.arouter.launcher.ARouter.getInstance()
                    .build(name)
                    .navigation();
            if (cycle == null) {
                continue;
            }

            cycles.add(cycle);
        }
    }

    public void runOnCreate() {
        for (BaseApplicationLifeCycle cycle : cycles) {
            if (cycle == null) {
                continue;
            }
            // Times each hook and logs the elapsed milliseconds at debug level under the tag
            // ProxyApp; a hook that throws ends the loop, so later hooks do not run.
            long startTime = System.currentTimeMillis();
            cycle.onCreate();
            long cost = System.currentTimeMillis() - startTime;
            Log.d("ProxyApp", cycle.getClass().getSimpleName() + " onCreate cost = " + cost + "ms");
        }
    }

    public void runOnCreateFinished() {
        for (BaseApplicationLifeCycle cycle : cycles) {
            if (cycle == null) {
                continue;
            }
            cycle.onCreateFinished();
        }
    }
}
