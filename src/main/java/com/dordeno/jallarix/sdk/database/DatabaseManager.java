/*
 * Opens one writable greenDAO session over the SQLite file on the first getInstance call. It
 * builds the project, clip and clip-reference repositories on that session, so all three share one
 * connection.
 */
package com.dordeno.jallarix.sdk.database;

import com.dordeno.jallarix.sdk.database.model.DaoMaster;
import com.dordeno.jallarix.sdk.database.model.DaoSession;
import com.dordeno.jallarix.sdk.database.repository.ClipRefRepository;
import com.dordeno.jallarix.sdk.database.repository.ClipRepository;
import com.dordeno.jallarix.sdk.database.repository.ProjectRepository;
import com.dordeno.mobile.component.utils.AppContext;

/**
 * Opens the editor SDK's database ("ve_sdk.db") on first use, against the application context,
 * and hands out one repository per table over the same session.
 */
public class DatabaseManager {

    static final String DB_NAME = "ve_sdk.db";

    /**
     * Volatile, so a thread that sees a non-null instance also sees its fully built fields under
     * the double-checked lock below.
     */
    private static volatile DatabaseManager instance;

    private final DaoSession daoSession;
    private final ProjectRepository projectRepository;
    private final ClipRepository clipRepository;
    private final ClipRefRepository clipRefRepository;

    private DatabaseManager() {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(AppContext.getApplication(), DB_NAME);
        // getWritableDb opens the database file and creates it when absent; this runs on whichever
        // thread first calls getInstance.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        projectRepository = new ProjectRepository(daoSession);
        clipRepository = new ClipRepository(daoSession);
        clipRefRepository = new ClipRefRepository(daoSession);
    }

    public static DatabaseManager getInstance() {
        // The first check skips the lock once the instance is built; the second, inside the lock,
        // stops two racing threads from each opening the database.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public ProjectRepository getProjectRepository() {
        return projectRepository;
    }

    public ClipRepository getClipRepository() {
        return clipRepository;
    }

    public ClipRefRepository getClipRefRepository() {
        return clipRefRepository;
    }
}
