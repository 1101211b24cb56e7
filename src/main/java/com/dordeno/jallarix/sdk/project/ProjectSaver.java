/*
 * Base for project-saving strategies, generic over the item type kept in projects and cache. save
 * is final: it hands the project to the subclass's doSave, then stores it through
 * ProjectFacade.saveProject and writes the returned id into project._id. The other hooks return
 * null or 0, or do nothing, until a subclass overrides them. The helpers delete a video's
 * MediaStore row by file path and report save failures to the SDK callback.
 */
package com.dordeno.jallarix.sdk.project;

import android.content.ContentResolver;
import android.content.Context;
import android.os.HandlerThread;
import android.provider.MediaStore;

import com.dordeno.jallarix.sdk.EditorSdk;
import com.dordeno.jallarix.sdk.SdkEventListener;
import com.dordeno.jallarix.sdk.facade.ProjectFacade;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;

import java.util.ArrayList;
import java.util.HashMap;

import jallarix.engine.storyboard.QStoryboard;

public abstract class ProjectSaver<T> {
    public String tag = "";
    /**
     * volatile covers only the list reference, not changes to the list's contents.
     */
    protected volatile ArrayList<T> projects;
    protected HashMap<String, T> cache = new HashMap<>();
    protected HandlerThread workerThread = null;

    protected ProjectSaver() {
    }

    public final void save(DataItemProject project, final boolean async) {
        // A null project is skipped without error, and neither doSave nor the facade is called.
        if (project != null) {
            doSave(project, async);
            // Runs after doSave returns and overwrites any _id set there.
            project._id = ProjectFacade.saveProject(project);
        }
    }

    protected abstract void doSave(DataItemProject project, final boolean async);

    public DataItemProject getProject() {
        return null;
    }

    public int getSize() {
        return 0;
    }

    public void prepare(Context context, String projectPath, int option, boolean saveCover) {
    }

    public QStoryboard getStoryboard() {
        return null;
    }

    protected void deleteMediaFile(Context context, String filePath) {
        // Without a context there is no ContentResolver, so the call does nothing.
        if (context == null) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        try {
            // Deletes only rows whose _data column equals filePath exactly. The path goes in as a
            // selection argument, not into the SQL text.
            cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data= ?", new String[] {
                    filePath
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected static void reportSaveFailure(int retcode) {
        // getCallback dereferences the Config, so EditorSdk.init must have run first. A null
        // callback means nothing is reported.
        SdkEventListener cb = EditorSdk.getInstance().getCallback();
        if (cb != null) {
            HashMap<String, String> map = new HashMap<>();
            // For example, retcode -3 is sent as "errorCode" = "-3".
            map.put("errorCode", String.valueOf(retcode));
            cb.reportEvent("Ve_Editor_SaveProject_Fail", map);
        }
    }

}
