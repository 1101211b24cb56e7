package database.greendao.vivamini;

import java.util.Map;

import com.dordeno.vivamini.bean.ProjectMine;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the ProjectMine DAO over one database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig projectMineDaoConfig;

    private final ProjectMineDao projectMineDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope stays its own.
        projectMineDaoConfig = daoConfigMap.get(ProjectMineDao.class).clone();
        projectMineDaoConfig.initIdentityScope(type);

        projectMineDao = new ProjectMineDao(projectMineDaoConfig, this);

        registerDao(ProjectMine.class, projectMineDao);
    }

    /**
     * Empties the identity scope so later loads read from the database again.
     */
    public void clear() {
        projectMineDaoConfig.clearIdentityScope();
    }

    public ProjectMineDao getProjectMineDao() {
        return projectMineDao;
    }
}
