package com.dordeno.mobile.component.oss.listener;

import java.util.HashMap;

/**
 * Receives the upload component's analytics events.
 */
public interface OssEventListener {
    void onEvent(String key, HashMap<String, String> map);
}
