/*
 * Static entry points that pass clip url lookups and clip deletes to the ClipRepository of the
 * DatabaseManager singleton.
 */
package com.dordeno.jallarix.sdk.facade;

import com.dordeno.jallarix.sdk.database.DatabaseManager;

public class ClipFacade {

    public static String getClipUrl(long clipID) {
        return DatabaseManager.getInstance().getClipRepository().getClipUrl(clipID);
    }

    public static void deleteClip(long clipId) {
        DatabaseManager.getInstance().getClipRepository().deleteClip(clipId);
    }
}
