/*
 * Reads and deletes CollectEntity rows through the session held by the shared DatabaseManager,
 * which its constructor initialises with a Context. Each operation first checks for a session and
 * returns -1 or an empty list when there is none. insert and both user-based queries clear the
 * session afterwards, which drops greenDAO's cached entities. queryByResourceId and the delete
 * methods leave the session in place.
 */
package com.calvatix.socialsecurity_recognize.database.repository;

import android.content.Context;

import com.calvatix.socialsecurity.module_common.util.log.AppLogger;
import com.calvatix.socialsecurity_recognize.database.DatabaseManager;
import com.calvatix.socialsecurity_recognize.database.entity.CollectEntity;
import com.calvatix.socialsecurity_recognize.database.entity.CollectEntityDao;

import java.util.ArrayList;
import java.util.List;

public class CollectRepository {
    private DatabaseManager dbManager = DatabaseManager.getInstance();

    public CollectRepository(Context context) {
        dbManager.init(context);
    }

    /**
     * Returns the new row id from greenDAO, or -1 when there is no session or the insert throws.
     * The session is cleared only after a successful insert.
     */
    public Long insert(CollectEntity entity) {
        Long result = -1L;
        try {
            if (dbManager != null && dbManager.getDaoSession() != null) {
                result = dbManager.getDaoSession().insert(entity);
                dbManager.clearSession();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * There is no try/catch here, so a query exception reaches the caller.
     */
    public List<CollectEntity> queryByUserId(long userId) {
        List<CollectEntity> result = new ArrayList();
        if (dbManager != null && dbManager.getDaoSession() != null) {
            result = dbManager.getDaoSession().queryBuilder(CollectEntity.class)
                    .where(CollectEntityDao.Properties.UserId.eq(userId))
                    .list();
            dbManager.clearSession();
        }
        return result;
    }

    /**
     * The equality test selects rows whose IS_UPLOAD is exactly 0. Rows where the column is NULL
     * do not match, because SQL = never matches NULL.
     */
    public List<CollectEntity> queryNotUploaded(long userId) {
        List<CollectEntity> result = new ArrayList();
        if (dbManager != null && dbManager.getDaoSession() != null) {
            result = dbManager.getDaoSession().queryBuilder(CollectEntity.class)
                    .where(CollectEntityDao.Properties.UserId.eq(userId),
                            CollectEntityDao.Properties.IsUpload.eq(0))
                    .list();
            dbManager.clearSession();
        }
        return result;
    }

    // 根据resourceId删除不删除资源实体
    public Long deleteByResourceId(long resourceId) {
        // Returns 1 once the loop has run, even when no row matched, and -1 when there is no
        // session or something throws. Each entity is deleted separately with no transaction here,
        // so rows deleted before a failure stay deleted.
        Long result = -1L;
        try {
            if (dbManager != null && dbManager.getDaoSession() != null) {
                List<CollectEntity> list = queryByResourceId(resourceId);
                for (CollectEntity entity : list) {
                    AppLogger.debug("delete collect " + entity.getId());
                    dbManager.getDaoSession().delete(entity);
                }
                result = 1L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * An exception is printed and swallowed, and the method returns the empty list. The session is
     * not cleared afterwards.
     */
    public List<CollectEntity> queryByResourceId(long resourceId) {
        List<CollectEntity> result = new ArrayList();
        try {
            if (dbManager != null && dbManager.getDaoSession() != null) {
                result = dbManager.getDaoSession().queryBuilder(CollectEntity.class)
                        .where(CollectEntityDao.Properties.ResourceId.eq(resourceId))
                        .list();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public Long deleteByUserId(Long userId) {
        Long result = -1L;
        try {
            if (dbManager != null && dbManager.getDaoSession() != null) {
                // queryByUserId clears the session before this loop, so the first getDaoSession
                // call in the loop creates a fresh session and the deletes run through it.
                List<CollectEntity> list = queryByUserId(userId);
                for (CollectEntity entity : list) {
                    AppLogger.debug("delete collect id:" + entity.getId() + ",userId :" + userId);
                    dbManager.getDaoSession().delete(entity);
                }
                result = 1L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
