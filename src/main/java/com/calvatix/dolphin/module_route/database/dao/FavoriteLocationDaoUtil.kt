/*
 * Stores and reads each user's favourite locations in the local database through the session held
 * by DaoManager. Every operation checks that a session exists, runs one query or write, and in
 * most cases then calls closeSession. insertFavoriteLocation builds on queryByUserId and
 * deleteLocation to keep one entry per county and at most three per user. queryLastOne and
 * queryLatest both read the newest record by creation time, but queryLastOne also requires a
 * routeId.
 */
package com.calvatix.dolphin.module_route.database.dao

import android.content.Context
import com.calvatix.dolphin.module_route.database.DaoManager
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocationDao
import com.calvatix.socialsecurity.module_common.util.log.AppLogger

/**
 * Every method catches its own exceptions and returns a fallback value instead of throwing: an
 * empty list, false or null.
 */
class FavoriteLocationDaoUtil(context: Context) {

    /**
     * Assigned once in init from the shared DaoManager instance; each method still reads session
     * through it and skips its work when session is null.
     */
    private val mManager: DaoManager?

    init {
        // init(context) has to run before any query, since the methods below rely on the manager
        // having a session.
        mManager = DaoManager.getInstance()
        mManager!!.init(context)
    }

    /**
     * 根据userId查询常用地区
     */
    fun queryByUserId(userId: Long?): List<FavoriteLocation> {
        // Starts as an empty list, so a missing session and a thrown exception both yield an empty
        // result.
        var results: List<FavoriteLocation> = ArrayList()
        try {
            if (mManager != null && mManager.session != null) {
                val queryBuilder = mManager.session!!.queryBuilder(FavoriteLocation::class.java)
                queryBuilder.where(FavoriteLocationDao.Properties.UserId.eq(userId))
                // Newest id comes first; insertFavoriteLocation relies on this order to find the
                // oldest entry at the end of the list.
                queryBuilder.orderDesc(FavoriteLocationDao.Properties.Id)
                results = queryBuilder.list()
                mManager.closeSession()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            results = ArrayList()
        }
        return results
    }

    /**
     * 新增常用地区
     * @param location
     */
    fun insertFavoriteLocation(location: FavoriteLocation, userId: Long?): Boolean {
        // Stays false unless the insert runs and returns a row id other than -1.
        var result = false
        try {
            AppLogger.log(userId.toString())
            // With a null userId the dedupe and cap steps are skipped and the location is inserted
            // as is.
            if (userId != null) {
                val stored = queryByUserId(userId)
                AppLogger.log(stored.size.toString())
                // A stored entry with the same county is removed, so the new location
                // replaces it. Counties are compared as strings, so two null counties count as
                // equal.
                for (existing in stored) {
                    if (existing.county.toString() == location.county.toString()) {
                        deleteLocation(existing)
                    }
                }
                // Caps each user at three entries, counting those left. stored is ordered newest
                // id first, so the last kept element is the oldest.
                val kept = stored.filter { it.county.toString() != location.county.toString() }
                // Example: stored holds ids 9, 7 and 4 in three other counties, so kept has three
                // and id 4 is deleted; after the insert the user again has three. If id 7 shared
                // the new county instead, it is deleted, kept has two, and nothing more is
                // removed.
                if (kept.size >= 3) {
                    deleteLocation(kept[kept.size - 1])
                }

            }
            // Clearing the id makes the insert add a new row rather than carry over a key from an
            // earlier record.
            if (location.id != null) {
                location.id = null
            }
            if (mManager != null && mManager.session != null) {
                result = mManager.session!!.insert(location) != -1L
                AppLogger.log("insertFavoriteLocation: $result-->$location")
                mManager.closeSession()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }


    /**
     * 根据userId查询当前用户最后一条带routeId的记录
     * @param userId
     */
    fun queryLastOne(userId: Long?): FavoriteLocation? {
        var favoriteLocation: FavoriteLocation? = null
        try {
            if (userId != null) {
                if (mManager != null && mManager.session != null) {
                    val favoriteLocationList =
                        mManager.session!!.queryBuilder(FavoriteLocation::class.java)
                            .where(FavoriteLocationDao.Properties.UserId.eq(userId))
                            .orderDesc(FavoriteLocationDao.Properties.CreateTime)
                            .list()
                    mManager.closeSession()
                    // favoriteLocation stays null when the user has no records or when none of
                    // them has a routeId.
                    if (!favoriteLocationList.isEmpty()) {
                        // The list is ordered newest first: the first record with a routeId is
                        // kept.
                        for (i in favoriteLocationList.indices) {
                            // 没有routeId的记录跳过，保留上一条结果
                            if (favoriteLocationList[i].routeId != null) {
                                favoriteLocation = favoriteLocationList[i]
                                break
                            }
                        }
                        AppLogger.log("queryLastOne: " + favoriteLocationList.size)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return favoriteLocation
    }

    /**
     * 根据userId查询创建时间最新的一条记录，没有时返回null
     */
    fun queryLatest(userId: Long?): FavoriteLocation? {
        var favoriteLocation: FavoriteLocation? = null
        try {
            // Unlike queryLastOne, any record counts here, with or without a routeId.
            if (mManager != null && userId != null) {
                if (mManager.session != null) {
                    val favoriteLocationList =
                        mManager.session!!.queryBuilder(FavoriteLocation::class.java)
                            .where(FavoriteLocationDao.Properties.UserId.eq(userId))
                            .orderDesc(FavoriteLocationDao.Properties.CreateTime)
                            .list()
                    mManager.closeSession()
                    favoriteLocation =
                        if (favoriteLocationList.isEmpty()) null else favoriteLocationList[0]
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            favoriteLocation = null
        }

        return favoriteLocation
    }

    /**
     * 删除数据库中的地区数据
     */
    fun deleteLocation(location: FavoriteLocation): Boolean {
        var isDeleted = false

        try {
            // A location without an id throws here; the exception is caught and false is returned
            // without touching the database.
            val id = location.id!!
            AppLogger.log("deleteLocation: $id")

            if (mManager != null && mManager.session != null) {
                // isDeleted only reports that delete returned without an exception, not how many
                // rows were removed.
                mManager.session!!.delete(location)
                isDeleted = true
                mManager.closeSession()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isDeleted
    }

    fun updateLocation(favoriteLocation: FavoriteLocation): Boolean {
        var isUpdated = false
        try {
            // true only means that update returned without throwing.
            if (mManager != null && mManager.session != null) {
                mManager.session!!.update(favoriteLocation)
                isUpdated = true
                mManager.closeSession()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isUpdated
    }

    /**
     * 根据条件删除常用地址
     */
    fun deleteByConditions(userId: Long, province: String?, city: String?, county: String?) {
        // Only the newest matching record by creation time is deleted; older duplicates of the
        // same place stay.
        val favoriteLocation = queryByConditions(userId, province, city, county)
        if (null != favoriteLocation) {
            try {
                deleteLocation(favoriteLocation)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 根据条件查询
     */
    fun queryByConditions(
        userId: Long,
        province: String?,
        city: String?,
        county: String?
    ): FavoriteLocation? {
        var favoriteLocation: FavoriteLocation? = null
        try {
            if (mManager != null && mManager.session != null) {
                // Every where clause is applied to the same builder, and results are ordered
                // newest creation time first, so index 0 is the latest.
                val favoriteLocationList =
                    mManager.session!!.queryBuilder(FavoriteLocation::class.java)
                        .where(FavoriteLocationDao.Properties.UserId.eq(userId))
                        .where(FavoriteLocationDao.Properties.Province.eq(province))
                        .where(FavoriteLocationDao.Properties.City.eq(city))
                        .where(FavoriteLocationDao.Properties.County.eq(county))
                        .orderDesc(FavoriteLocationDao.Properties.CreateTime)
                        .list()
                // Returns null when nothing matches or when the session is missing.
                if (favoriteLocationList != null && favoriteLocationList.size > 0) {
                    favoriteLocation = favoriteLocationList[0]
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return favoriteLocation
    }


}
