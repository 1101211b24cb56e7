/*
 * Sends an event id and map to the IUserBehaviour provider from BizServiceManager, then logs both,
 * with the map as Gson JSON; when no provider comes back, nothing is sent or logged.
 */
package com.dordeno.vivamini.router.app.ub;

import android.util.Log;

import com.google.gson.Gson;
import com.dordeno.vivamini.router.service.BizServiceManager;

import java.util.HashMap;

public class UserBehaviourProxy {
    public static void logEvent(String eventID, HashMap<String, String> hashMap) {
        IUserBehaviour service = BizServiceManager.getService(IUserBehaviour.class);
        if(service != null) {
            service.onKVEvent(eventID, hashMap);
            Log.d("UserBehaviourProxy", "eventID=" + eventID + ",map" + new Gson().toJson(hashMap));
        }
    }
}
