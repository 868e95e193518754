/*
 * Downloads route records from a server, keeps them in a local store, and answers route lookups by
 * region, by route id, or by the user's most recently saved favorite location. A download maps the
 * response wrapper to a plain list and replaces every stored route before notifying the caller, so
 * region queries only find rows after that has run. Favorite locations are stored per user. Saving
 * one inserts a first record or updates the last one, and deleting one resolves a route id to its
 * region. The lookups that accept a null Context return an empty list or null without touching the
 * store.
 */
package com.calvatix.dolphin.module_route

import android.content.Context
import com.calvatix.dolphin.module_route.data.DownloadComplete
import com.calvatix.dolphin.module_route.data.api.RouteService
import com.calvatix.dolphin.module_route.database.dao.FavoriteLocationDaoUtil
import com.calvatix.dolphin.module_route.database.dao.RouteDaoUtil
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation
import com.calvatix.dolphin.module_route.database.entity.RouteEntity
import com.calvatix.socialsecurity.module_common.network.ApiManager
import com.calvatix.socialsecurity.module_common.network.ResponseConverter
import com.calvatix.socialsecurity.module_common.network.ResponseObserver
import com.calvatix.socialsecurity.module_common.util.log.AppLogger
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import io.reactivex.functions.Function
import java.util.Date

/**
 * 路由跳转逻辑
 */
class RouteManagerImpl {
    /**
     * 下载路由信息
     */
    fun downloadRouteInfo(context: Context, baseUrl: String, downloadComplete: DownloadComplete) {
        // The service path is appended directly to baseUrl, so baseUrl is expected without a
        // trailing slash; with one, the resulting URL contains a double slash.
        val service = ApiManager.createService(baseUrl + "/foundation/v1.1/mobile/", RouteService::class.java)
        // RouteListMapper unwraps the response entity, so the observer receives the bare route
        // list rather than the wrapper.
        val observable = service.getRouteList().map(RouteListMapper)
        // On success the list is saved first and downloadComplete fires afterwards, whatever
        // Boolean saveRouteList returns; the callback is not invoked from any other path here.
        ApiManager.subscribe(observable,
                ResponseObserver(context, false, onSuccess =
                        { value: ArrayList<RouteEntity> -> saveRouteList(context, value); downloadComplete.onComplete() }))
    }

    /**
     * 保存[RouteEntity]列表
     */
    fun saveRouteList(context: Context, routeList: List<RouteEntity>): Boolean {
        val routeDaoUtil = RouteDaoUtil(context)
        // Every existing route is deleted before inserting, so the table holds only the latest
        // download; the old rows are already gone if the insert then reports false.
        AppLogger.debug("delete routes info" + routeDaoUtil.deleteAll())
        var routeInfo = ""
        for (routeEntity in routeList) {
            // For two routes the log text reads "->p1,c1,k1,i1,o1->p2,c2,k2,i2,o2"; it is built
            // only for logging and does not affect what is stored.
            routeInfo += "->" + routeEntity.province + "," + routeEntity.city + "," + routeEntity.county + "," + routeEntity.insuranceType +
                    "," + routeEntity.operationType
        }
        AppLogger.info("route info to save : $routeInfo ")
        // With an empty list the table is left empty, and the result is whatever insertMultiRoute
        // reports.
        return routeDaoUtil.insertMultiRoute(routeList)
    }

    /**
     * 按地区和业务类型查询路由信息
     */
    fun loadRouteByCondition(context: Context?, province: String, city: String, county: String, insuranceType: String, operationType: String,
                             useDefault: Boolean
    ): List<RouteEntity> {
        val location = FavoriteLocation()
        // When useDefault is true the province, city and county arguments are ignored and a fixed
        // region is queried instead.
        if (useDefault) {
            location.province = "贵州省"
            location.city = "黔东南州"
            location.county = "凯里市"
        } else {
            location.province = province
            location.city = city
            location.county = county
        }
        return if (location.province == null || location.city == null || location.county == null) {
            ArrayList()
        } else {
            // A null Context yields an empty list, so callers cannot tell this apart from a region
            // with no matching routes.
            if (context == null) {
                ArrayList()
            } else
                RouteDaoUtil(context).queryRouteByLocation(location.province!!, location.city!!,
                        location.county!!, insuranceType, operationType)
        }
    }

    /**
     * 根据地址id查询路由信息
     */
    fun loadRouteInfoByRouteId(context: Context?, routeId: Long): RouteEntity? {
        // Null means either that no Context was given or that no route has this id.
        return if (context == null) {
            null
        } else {
            RouteDaoUtil(context).queryRouteById(routeId)
        }
    }

    /**
     * 保存用户选择的地区，并返回最新的收藏记录

     * @param userId  用户编号
     */
    fun saveFavoriteLocation(context: Context, userId: Long?, defaultRoute: RouteEntity?): FavoriteLocation? {
        var favoriteLocation: FavoriteLocation?
        val favoriteLocationDaoUtil = FavoriteLocationDaoUtil(context)
        // Nothing is written unless the route carries all three region fields, but the latest
        // stored favorite is still returned below.
        if (defaultRoute?.province != null && defaultRoute.city != null && defaultRoute.county != null) {
            favoriteLocation = favoriteLocationDaoUtil.queryLastOne(userId)
            /** 和上一次保存的相同，不用再插入*/
            if (favoriteLocation?.userId == userId &&
                    favoriteLocation?.province == defaultRoute.province &&
                    favoriteLocation?.city == defaultRoute.city&&
                    favoriteLocation?.county == defaultRoute.county
                    ) {
                AppLogger.debug("same record")
            } else {
                /** 第一次保存，要进行插入操作*/
                if (favoriteLocation == null) {
                    favoriteLocation = FavoriteLocation()
                    favoriteLocation.createTime = Date()
                    favoriteLocation.userId = userId
                    favoriteLocation.province = defaultRoute.province
                    favoriteLocation.city = defaultRoute.city
                    favoriteLocation.county = defaultRoute.county
                    favoriteLocation.routeId = defaultRoute.id
                    favoriteLocationDaoUtil.insertFavoriteLocation(favoriteLocation, userId)
                    /**否则进行更新操作*/
                } else {
                    // The update keeps the existing record's identity and userId and only
                    // refreshes the region, routeId and createTime, so the record reads as the
                    // newest choice.
                    favoriteLocation.createTime = Date()
                    favoriteLocation.province = defaultRoute.province
                    favoriteLocation.city = defaultRoute.city
                    favoriteLocation.county = defaultRoute.county
                    favoriteLocation.routeId = defaultRoute.id
                    favoriteLocationDaoUtil.updateLocation(favoriteLocation)
                }
            }
        }
        // The latest record is read back after any write, so the caller sees the stored state
        // rather than the local object.
        return favoriteLocationDaoUtil.queryLatest(userId)
    }

    /**
     * 查询收藏的最后一条规则得到路由
     */
    fun loadRouteUrlWithLastLocation(context: Context?, userId: Long?, insuranceType: String, operationType: String): List<RouteEntity> {
        var favoriteLocation: FavoriteLocation? = null
        if (context != null) {
            val favoriteLocationDaoUtil = FavoriteLocationDaoUtil(context)
            // A null userId skips the lookup, which leads to an empty result below.
            if (userId != null) {
                favoriteLocation = favoriteLocationDaoUtil.queryLatest(userId)
            }
        }

        return if (favoriteLocation == null || favoriteLocation.province == null
                || favoriteLocation.city == null || favoriteLocation.county == null) {
            ArrayList()
        } else {
            // The stored favorite region is then filtered by insuranceType and operationType
            // exactly as in loadRouteByCondition.
            if (context == null) ArrayList() else
                RouteDaoUtil(context).queryRouteByLocation(favoriteLocation.province!!, favoriteLocation.city!!, favoriteLocation.county!!, insuranceType, operationType)
        }
    }

    /**
     * 根据用户编号和地址路由编号移除收藏记录
     */
    fun deleteFavoriteLocationByRouteId(context: Context?, userId: Long, routeId: Long?) {
        if (context != null) {
            val routeDaoUtil = RouteDaoUtil(context)
            val favoriteLocationDaoUtil = FavoriteLocationDaoUtil(context)
            // The route id is resolved to its region first, and favorites are deleted by userId
            // plus that region, not by routeId. An unknown id deletes nothing.
            if (routeId != null) {
                val entity = routeDaoUtil.queryRouteById(routeId)
                if (entity != null) favoriteLocationDaoUtil.deleteByConditions(userId, entity.province, entity.city, entity.county)
            }
        }
    }

    /**
     * 按地区查询对应的路由信息
     */
    fun loadRouteByPlace(context: Context?, userId: Long?, province: String?, city: String?, county: String?, useDefault: Boolean): List<RouteEntity> {
        val location = FavoriteLocation()
        if (useDefault) {
            location.province = "贵州省"
            location.city = "黔东南州"
            location.county = "凯里市"
        } else {
            location.province = province
            location.city = city
            location.county = county
        }
        // Unlike loadRouteByCondition, these arguments are nullable, so a missing province, city
        // or county without useDefault returns an empty list; routes are not filtered by insurance
        // or operation type.
        return if (location.province == null || location.city == null || location.county == null) {
            ArrayList()
        } else {
            if (context == null) ArrayList() else RouteDaoUtil(context).queryRouteByPlace(location.province!!, location.city!!, location.county!!)
        }
    }

    companion object {
        /**
         * A stateless singleton, so the same mapper instance can serve every download; each call
         * builds a fresh ResponseConverter to unwrap the entity.
         */
        private object RouteListMapper : Function<ResponseEntity<ArrayList<RouteEntity>>, ArrayList<RouteEntity>> {
            override fun apply(t: ResponseEntity<ArrayList<RouteEntity>>): ArrayList<RouteEntity> = extractRouteList(t)
            private fun extractRouteList(responseEntity: ResponseEntity<ArrayList<RouteEntity>>): ArrayList<RouteEntity> {
                return ResponseConverter<ArrayList<RouteEntity>>().apply(responseEntity)
            }
        }
    }
}
