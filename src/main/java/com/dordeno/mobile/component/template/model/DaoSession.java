/*
 * Wires one greenDAO session over a database with a DAO for XytInfo and one for XytZipInfo. Each
 * DAO is built from its own copy of the shared DAO config, with an identity scope of the requested
 * type. Callers reach the DAOs through the getters, and clear() empties both identity caches.
 */
package com.dordeno.mobile.component.template.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final XytInfoDao xytInfoDao;
    private final DaoConfig xytInfoDaoConfig;

    private final XytZipInfoDao xytZipInfoDao;
    private final DaoConfig xytZipInfoDaoConfig;

    public DaoSession(
            Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                    daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope set up here private to this session instead of altering
        // the config held in the shared map.
        xytInfoDaoConfig = daoConfigMap.get(XytInfoDao.class).clone();
        xytInfoDaoConfig.initIdentityScope(type);

        xytZipInfoDaoConfig = daoConfigMap.get(XytZipInfoDao.class).clone();
        xytZipInfoDaoConfig.initIdentityScope(type);

        xytInfoDao = new XytInfoDao(xytInfoDaoConfig, this);
        xytZipInfoDao = new XytZipInfoDao(xytZipInfoDaoConfig, this);

        registerDao(XytInfo.class, xytInfoDao);
        registerDao(XytZipInfo.class, xytZipInfoDao);
    }

    public void clear() {
        xytInfoDaoConfig.clearIdentityScope();
        xytZipInfoDaoConfig.clearIdentityScope();
    }

    public XytInfoDao getXytInfoDao() {
        return xytInfoDao;
    }

    public XytZipInfoDao getXytZipInfoDao() {
        return xytZipInfoDao;
    }
}
