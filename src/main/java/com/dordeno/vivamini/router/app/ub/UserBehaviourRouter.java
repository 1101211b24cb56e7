/*
 * Forwards tracked events with a key-value map to the IUserBehaviour service from ServiceManager
 * and debug-logs each one as JSON; without a registered service, nothing is sent or logged.
 */
package com.dordeno.vivamini.router.app.ub;

import android.util.Log;

import com.google.gson.Gson;
import com.dordeno.vivamini.router.service.ServiceManager;

import java.util.HashMap;

public class UserBehaviourRouter {
    /**
     * One shared empty map instance, handed unchanged to the service for every event tracked
     * without parameters.
     */
    private static HashMap<String, String> defaultParams = new HashMap<>();

    public static void trackEvent(String eventID) {
        trackEventWithParams(eventID, defaultParams);
    }

    public static void trackEventWithParams(String eventID, HashMap<String, String> infoList) {
        IUserBehaviour userBehaviour = ServiceManager.getService(IUserBehaviour.class);

        if (userBehaviour != null) {
            userBehaviour.onKVEvent(eventID, infoList);
            Log.d("UserBehaviourProxy", "eventID=" + eventID + ",map" + new Gson().toJson(infoList));
        }
    }
}
