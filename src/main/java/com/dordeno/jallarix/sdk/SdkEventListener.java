/*
 * Callback the host app supplies through EditorSdk.Config. The SDK uses it to report named events
 * with string maps and error messages, and to resolve paths from ids or keys and back.
 */
package com.dordeno.jallarix.sdk;

import java.util.HashMap;

public interface SdkEventListener {
    void reportEvent(String eventId, HashMap<String, String> map);

    void onError(String msg);

    Long getIdByPath(String path);

    String getPathById(long id, int option, int quality);

    String getPathByKey(Long key);
}
