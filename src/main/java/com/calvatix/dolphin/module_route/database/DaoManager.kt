/*
 * Lazily opens one greenDAO database per application context and hands out a reusable session over
 * it. init records the application context. The session getter builds the DaoMaster on first use
 * and a fresh DaoSession whenever the last one was closed. Callers such as RouteDaoUtil call init
 * first and close the session after each operation.
 */
package com.calvatix.dolphin.module_route.database

import android.content.Context
import com.calvatix.dolphin.module_route.database.entity.DaoMaster
import com.calvatix.dolphin.module_route.database.entity.DaoSession

/**
 * Process-wide holder of the route database ("route-db") and its current session.
 */
class DaoManager private constructor() {
    private var context: Context? = null
    private var daoMaster: DaoMaster? = null
    private var daoSession: DaoSession? = null

    /**
     * Binds to the context's application; the database opens on the first [session]. Another
     * application (a new process) opens it anew.
     */
    fun init(context: Context) {
        val app = context.applicationContext
        if (app !== this.context) {
            this.context = app
            daoMaster = null
            daoSession = null
        }
    }

    /** The current session; null before [init]. */
    val session: DaoSession?
        get() {
            if (daoSession == null && context != null) {
                if (daoMaster == null) {
                    // writableDb is fetched once and kept in daoMaster, so later sessions reuse
                    // that connection.
                    daoMaster = DaoMaster(DaoMaster.DevOpenHelper(context, "route-db", null).writableDb)
                }
                daoSession = daoMaster!!.newSession()
            }
            return daoSession
        }

    /** Drops the session and its cached entities; the next [session] reads from the database. */
    fun closeSession() {
        daoSession?.clear()
        daoSession = null
    }

    companion object {
        private val instance = DaoManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
