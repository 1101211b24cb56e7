/*
 * Static wrappers that pass project delete, id lookup, save and size calls to the
 * ProjectRepository of the DatabaseManager singleton, fetching the singleton again on each call.
 */
package com.dordeno.jallarix.sdk.facade;

import com.dordeno.jallarix.sdk.database.DatabaseManager;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.utils.VeMSize;

public class ProjectFacade {

    public static void deleteProject(long id) {
        DatabaseManager.getInstance().getProjectRepository().deleteProject(id);
    }

    public static long getProjectId(String strPrjURL) {
        return DatabaseManager.getInstance().getProjectRepository().getProjectId(strPrjURL);
    }

    /**
     * Returns the saved row id, or -1 for a null item, and also sets the item's _id to that row
     * id.
     */
    public static long saveProject(DataItemProject dataItemProject) {
        return DatabaseManager.getInstance().getProjectRepository().saveProject(dataItemProject);
    }

    public static VeMSize getProjectSize(String strPrjURL) {
        return DatabaseManager.getInstance().getProjectRepository().getProjectSize(strPrjURL);
    }
}
