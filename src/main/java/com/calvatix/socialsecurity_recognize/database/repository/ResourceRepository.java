/*
 * Inserts, loads and deletes ResourceEntity rows through the shared DatabaseManager, which its
 * constructor initialises with a Context. insert and delete clear the session afterwards, while
 * load closes the whole database. Each method returns -1 or null when no session is available.
 */
package com.calvatix.socialsecurity_recognize.database.repository;

import android.content.Context;

import com.calvatix.socialsecurity_recognize.database.DatabaseManager;
import com.calvatix.socialsecurity_recognize.database.entity.ResourceEntity;

public class ResourceRepository {
    private DatabaseManager dbManager = DatabaseManager.getInstance();

    public ResourceRepository(Context context) {
        dbManager.init(context);
    }

    /**
     * Returns the new row id, or -1 without a session. Unlike delete, an exception here is not
     * caught.
     */
    public Long insert(ResourceEntity entity) {
        Long result = -1L;
        if (dbManager != null && dbManager.getDaoSession() != null) {
            result = dbManager.getDaoSession().insert(entity);
            dbManager.clearSession();
        }
        return result;
    }


    /**
     * Returns null when no row has this id or the load throws. closeAll closes the helper, so the
     * next database call in the app reopens the file.
     */
    public ResourceEntity load(Long id) {
        ResourceEntity result = null;
        try {

            if (dbManager != null && dbManager.getDaoSession() != null) {
                result = dbManager.getDaoSession().load(ResourceEntity.class, id);
                dbManager.closeAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns 1 after the delete and -1 when there is no session or the delete throws.
     */
    public Long delete(ResourceEntity entity) {
        Long result = -1L;
        try {
            if (dbManager != null && dbManager.getDaoSession() != null) {
                dbManager.getDaoSession().delete(entity);
                dbManager.clearSession();
                result = 1L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
