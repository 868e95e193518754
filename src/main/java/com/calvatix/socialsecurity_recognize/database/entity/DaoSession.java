/*
 * Holds one DAO per entity, each with its own copy of the master's configuration, so identity
 * scopes are never shared between sessions. Callers get their DAOs from here, and clear() drops
 * the cached objects.
 */
package com.calvatix.socialsecurity_recognize.database.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One unit of work on the recognize database: the DAOs with their identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig authenticateEntityDaoConfig;
    private final DaoConfig collectEntityDaoConfig;
    private final DaoConfig resourceEntityDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone gives this session a private config, and initIdentityScope attaches a cache of the
        // requested type. registerDao below then links each entity class to its DAO.
        authenticateEntityDaoConfig = daoConfigMap.get(AuthenticateEntityDao.class).clone();
        authenticateEntityDaoConfig.initIdentityScope(type);

        collectEntityDaoConfig = daoConfigMap.get(CollectEntityDao.class).clone();
        collectEntityDaoConfig.initIdentityScope(type);

        resourceEntityDaoConfig = daoConfigMap.get(ResourceEntityDao.class).clone();
        resourceEntityDaoConfig.initIdentityScope(type);

        registerDao(AuthenticateEntity.class, new AuthenticateEntityDao(authenticateEntityDaoConfig, this));
        registerDao(CollectEntity.class, new CollectEntityDao(collectEntityDaoConfig, this));
        registerDao(ResourceEntity.class, new ResourceEntityDao(resourceEntityDaoConfig, this));
    }

    /**
     * Empties the identity scopes, so later reads come from the database.
     */
    public void clear() {
        // Objects already handed out keep their values, but later loads of the same keys build new
        // objects from the database.
        authenticateEntityDaoConfig.clearIdentityScope();
        collectEntityDaoConfig.clearIdentityScope();
        resourceEntityDaoConfig.clearIdentityScope();
    }
}
