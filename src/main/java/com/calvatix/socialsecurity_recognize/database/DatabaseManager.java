/*
 * Keeps one lazily opened greenDAO database named recognize-db and a cached session in static
 * fields, behind an eagerly created singleton. init must store a Context before the first
 * getDaoMaster or getDaoSession call, because the open helper is built from it. getDaoSession
 * builds the master on demand and caches a session until clearSession drops it. closeHelper closes
 * the helper and forgets the master, so the next access reopens the database.
 */
package com.calvatix.socialsecurity_recognize.database;

import android.content.Context;
import android.support.annotation.Nullable;

import com.calvatix.socialsecurity_recognize.database.entity.DaoMaster;
import com.calvatix.socialsecurity_recognize.database.entity.DaoSession;

public class DatabaseManager {
    private static DaoMaster daoMaster;

    @Nullable
    private static DaoSession daoSession;

    @Nullable
    private static DaoMaster.DevOpenHelper devOpenHelper;

    private Context context;

    private static volatile DatabaseManager instance = new DatabaseManager();

    private DatabaseManager() {

    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    /**
     * 必须先调用此方法进行初始化
     */
    public void init(Context context) {
        // Only stores the context. Calling it again does not reopen a database that is already
        // open.
        this.context = context;
    }

    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            devOpenHelper = new DaoMaster.DevOpenHelper(context,
                    "recognize-db", null);
            // getWritableDatabase opens the file, creating it if needed, through a helper built
            // with no cursor factory.
            daoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
        }
        return daoMaster;
    }

    @Nullable
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * The helper is closed first and the session dropped after it, so the next getDaoSession
     * builds both a new master and a new session.
     */
    public void closeAll() {
        closeHelper();
        clearSession();
    }

    public void closeHelper() {
        if (devOpenHelper != null) {
            devOpenHelper.close();
            devOpenHelper = null;
            // the master's database is closed with it
            daoMaster = null;
        }
    }

    public void clearSession() {
        if (daoSession != null) {
            // Clearing empties the session's entity cache before the reference is dropped. The
            // next getDaoSession then creates a new session from the existing master.
            daoSession.clear();
            daoSession = null;
        }
    }


}
