package com.dordeno.jallarix.sdk.database;

import com.dordeno.jallarix.sdk.database.impl.ClipDaoImpl;
import com.dordeno.jallarix.sdk.database.impl.ClipRefDaoImpl;

/**
 * The clip and clip-reference DAO wrappers used by the sdk.db utilities, over the session that
 * DatabaseManager opened, so both stacks read and write the same tables.
 */
public class VeSdkDBFactory {

    private static volatile VeSdkDBFactory instance;

    private final ClipDaoImpl clipDaoImpl;
    private final ClipRefDaoImpl clipRefDaoImpl;

    private VeSdkDBFactory() {
        clipDaoImpl = new ClipDaoImpl(DatabaseManager.getInstance().getDaoSession());
        clipRefDaoImpl = new ClipRefDaoImpl(DatabaseManager.getInstance().getDaoSession());
    }

    public static VeSdkDBFactory getInstance() {
        if (instance == null) {
            synchronized (VeSdkDBFactory.class) {
                if (instance == null) {
                    instance = new VeSdkDBFactory();
                }
            }
        }
        return instance;
    }

    public ClipDaoImpl getClipDaoImpl() {
        return clipDaoImpl;
    }

    public ClipRefDaoImpl getClipRefDaoImpl() {
        return clipRefDaoImpl;
    }
}
