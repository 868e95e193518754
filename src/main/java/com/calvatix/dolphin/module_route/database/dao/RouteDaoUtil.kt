/*
 * Wraps the route table in greenDAO operations. Each operation takes a session from the shared
 * DaoManager, does one piece of work and then closes the session, so its identity cache never
 * outlives a call and the next call reads fresh rows. Constructing it calls DaoManager.init with
 * the given context.
 */
package com.calvatix.dolphin.module_route.database.dao

import android.content.Context
import com.calvatix.dolphin.module_route.database.DaoManager
import com.calvatix.dolphin.module_route.database.entity.RouteEntity
import com.calvatix.dolphin.module_route.database.entity.RouteEntityDao.Properties
import org.greenrobot.greendao.query.WhereCondition

/**
 * The local route table. Lookups return an empty list (or null) when nothing matches, when there
 * is no session or when a condition value is null.
 */
class RouteDaoUtil(context: Context) {

    private val mManager = DaoManager.getInstance()

    init {
        mManager.init(context)
    }

    fun deleteAll(): Boolean {
        val session = mManager.session ?: return false
        session.deleteAll(RouteEntity::class.java)
        mManager.closeSession()
        return true
    }

    /** Stores the routes in one transaction; a route with a stored id replaces it. */
    fun insertMultiRoute(routeList: List<RouteEntity>): Boolean {
        val session = mManager.session ?: return false
        // insertOrReplace keys on id, so storing the table twice leaves one row per route id.
        // runInTx commits all rows, or none if one insert throws.
        session.runInTx { for (route in routeList) session.insertOrReplace(route) }
        mManager.closeSession()
        return true
    }

    /**
     * Joins five equality conditions with AND and orders by id, so when several rows match, the
     * lowest route id comes first.
     */
    fun queryRouteByLocation(province: String?, city: String?, county: String?, insuranceType: String?,
                             operationType: String?): List<RouteEntity> =
            query(Properties.Province.eq(province), Properties.City.eq(city), Properties.County.eq(county),
                    Properties.InsuranceType.eq(insuranceType), Properties.OperationType.eq(operationType))

    fun queryRouteByPlace(province: String?, city: String?, county: String?): List<RouteEntity> =
            query(Properties.Province.eq(province), Properties.City.eq(city), Properties.County.eq(county))

    fun queryRouteById(id: Long): RouteEntity? {
        // load goes through the session's identity scope. Closing right after means a repeated
        // call reads the row again. The result is null when no row has this id or there is no
        // session.
        val route = mManager.session?.load(RouteEntity::class.java, id)
        mManager.closeSession()
        return route
    }

    private fun query(vararg conditions: WhereCondition): List<RouteEntity> {
        val session = mManager.session ?: return ArrayList()
        return try {
            // where takes the first condition plus the rest as varargs, so at least one condition
            // is needed; both callers pass three or more.
            session.queryBuilder(RouteEntity::class.java)
                    .where(conditions[0], *conditions.copyOfRange(1, conditions.size))
                    .orderAsc(Properties.Id)
                    .list()
        } catch (e: Exception) {
            // a null value can't be bound
            e.printStackTrace()
            ArrayList()
        } finally {
            // Runs on success and on failure, so no session stays open after a query.
            mManager.closeSession()
        }
    }
}
