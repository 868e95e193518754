/*
 * Builds the DAOs for one session from the master's configs. Each config is cloned before
 * initIdentityScope, so this session's entity cache is its own. Clearing it leaves the master's
 * templates and other sessions untouched. The registered DAOs then serve queryBuilder, load and
 * insertOrReplace on this session.
 */
package com.calvatix.dolphin.module_route.database.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One unit of work on the route database: the DAOs with their identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig favoriteLocationDaoConfig;
    private final DaoConfig routeEntityDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null, and clone then throws, if DaoMaster did not register this DAO class.
        favoriteLocationDaoConfig = daoConfigMap.get(FavoriteLocationDao.class).clone();
        favoriteLocationDaoConfig.initIdentityScope(type);

        routeEntityDaoConfig = daoConfigMap.get(RouteEntityDao.class).clone();
        routeEntityDaoConfig.initIdentityScope(type);

        registerDao(FavoriteLocation.class, new FavoriteLocationDao(favoriteLocationDaoConfig, this));
        registerDao(RouteEntity.class, new RouteEntityDao(routeEntityDaoConfig, this));
    }

    /**
     * Empties the identity scopes, so later reads come from the database.
     */
    public void clear() {
        favoriteLocationDaoConfig.clearIdentityScope();
        routeEntityDaoConfig.clearIdentityScope();
    }
}
