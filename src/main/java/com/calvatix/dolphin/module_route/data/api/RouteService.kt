/*
 * Declares the Retrofit endpoints for the route table, the area tree and area search, each
 * returning an RxJava Observable of the ResponseEntity wrapper. The paths are relative, so the
 * host comes from the Retrofit instance that builds this service.
 */
package com.calvatix.dolphin.module_route.data.api

import com.calvatix.dolphin.module_route.data.bean.AreaBean
import com.calvatix.dolphin.module_route.data.bean.SearchLocation
import com.calvatix.dolphin.module_route.database.entity.RouteEntity
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Only queryArea sends the Authorization header; the route list and the name search go without it.
 */
interface RouteService {
    /** The whole route table. */
    @GET("public/api/route/list")
    fun getRouteList(): Observable<ResponseEntity<ArrayList<RouteEntity>>>

    /** The areas under parentId; a null id (the query is left out) gives the provinces. */
    @GET("api/sysGroup/children")
    fun queryArea(@Header("Authorization") token: String, @Query("parentId") id: Long?): Observable<ResponseEntity<ArrayList<AreaBean>>>

    /** Counties whose province, city or county name contains name. */
    @GET("public/api/sysGroup/search/{name}")
    fun searchByName(@Path("name") name: String): Observable<ResponseEntity<List<SearchLocation>>>
}
