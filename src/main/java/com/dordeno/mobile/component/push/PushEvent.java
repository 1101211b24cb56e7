package com.dordeno.mobile.component.push;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A push as the app's PushEventListener gets it. type 0 is a custom message, 1 a notification
 * that arrived and 2 a notification the user opened; platform is the channel it came through
 * (1 JPush). data holds the extras' top-level values when the extras are a JSON object, else null.
 */
public class PushEvent {
    public int type;
    public int platform;
    public String title;
    public String message;
    public String extras;
    public HashMap<String, String> data;

    public PushEvent(int type, int platform, String title, String message, String extras) {
        this.type = type;
        this.platform = platform;
        this.title = title;
        this.message = message;
        this.extras = extras;
        try {
            JSONObject json = new JSONObject(extras);
            data = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                data.put(key, json.optString(key));
            }
        } catch (Exception e) {
            data = null;
        }
    }
}
