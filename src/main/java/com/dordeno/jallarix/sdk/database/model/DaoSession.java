package com.dordeno.jallarix.sdk.database.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the project, clip and clip-reference DAOs of the editor SDK over one database, all using
 * the same identity-scope type.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dBProjectDaoConfig;
    private final DaoConfig dBClipDaoConfig;
    private final DaoConfig dBClipRefDaoConfig;

    private final DBProjectDao dBProjectDao;
    private final DBClipDao dBClipDao;
    private final DBClipRefDao dBClipRefDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned so this session's identity scopes stay its own.
        dBProjectDaoConfig = daoConfigMap.get(DBProjectDao.class).clone();
        dBProjectDaoConfig.initIdentityScope(type);

        dBClipDaoConfig = daoConfigMap.get(DBClipDao.class).clone();
        dBClipDaoConfig.initIdentityScope(type);

        dBClipRefDaoConfig = daoConfigMap.get(DBClipRefDao.class).clone();
        dBClipRefDaoConfig.initIdentityScope(type);

        dBProjectDao = new DBProjectDao(dBProjectDaoConfig, this);
        dBClipDao = new DBClipDao(dBClipDaoConfig, this);
        dBClipRefDao = new DBClipRefDao(dBClipRefDaoConfig, this);

        registerDao(DBProject.class, dBProjectDao);
        registerDao(DBClip.class, dBClipDao);
        registerDao(DBClipRef.class, dBClipRefDao);
    }

    /**
     * Empties the identity scopes so later loads read from the database again.
     */
    public void clear() {
        dBProjectDaoConfig.clearIdentityScope();
        dBClipDaoConfig.clearIdentityScope();
        dBClipRefDaoConfig.clearIdentityScope();
    }

    public DBProjectDao getDBProjectDao() {
        return dBProjectDao;
    }

    public DBClipDao getDBClipDao() {
        return dBClipDao;
    }

    public DBClipRefDao getDBClipRefDao() {
        return dBClipRefDao;
    }
}
