/*
 * Exposes the app's behaviour logging through the IUserBehaviour router interface, forwarding
 * key-value events and activity resume and pause calls to UserBehaviorLog.
 */
package com.dordeno.vivamini.app.init;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.vivamini.router.app.ub.IUserBehaviour;
import com.dordeno.jallarix.common.UserBehaviorLog;

import java.util.HashMap;

/**
 * Registered under this path so router lookups by path resolve to this implementation.
 */
@Route(path = "/AppRouter/UserBehaviour")
public class UserBehaviourImpl implements IUserBehaviour {

    @Override
    public void init(Context context) {

    }

    @Override
    public void onKVEvent(String key, HashMap<String, String> value) {
        // Key-value events are logged against the application context, not a caller's context.
        UserBehaviorLog.onKVEvent(AppContext.getApplication(), key, value);
    }

    @Override
    public void onResume(Activity activity) {
        UserBehaviorLog.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        UserBehaviorLog.onPause(activity);
    }

}
