/*
 * Fetches route-module data over the network. Each query builds a RouteService with
 * ApiManager.create at a base URL plus the fixed mobile path. It maps the enveloped response
 * through one of the nested extractor objects so the observer receives only the payload, then
 * passes the stream and the observer to ApiManager.request. queryArea uses the base URL and token
 * it is given, while searchByName takes its host from RouteModule and sends no token.
 */
package com.calvatix.dolphin.module_route.data.remote

import com.calvatix.dolphin.module_route.RouteModule
import com.calvatix.dolphin.module_route.data.RouteDataSource
import com.calvatix.dolphin.module_route.data.api.RouteService
import com.calvatix.dolphin.module_route.data.bean.AreaBean
import com.calvatix.dolphin.module_route.data.bean.SearchLocation
import com.calvatix.socialsecurity.module_common.network.ApiManager
import com.calvatix.socialsecurity.module_common.network.ResponseConverter
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import io.reactivex.Observer
import io.reactivex.functions.Function

class RemoteRouteDataSource : RouteDataSource {

    /**
     * Used as the map step so observers receive the bare area list instead of the response
     * envelope.
     */
    object AreaExtractor : Function<ResponseEntity<ArrayList<AreaBean>>, ArrayList<AreaBean>> {

        /**
         * Delegates to extract, so the same conversion can also be called directly outside a
         * stream.
         */
        override fun apply(t: ResponseEntity<ArrayList<AreaBean>>): ArrayList<AreaBean> {
            return extract(t)
        }

        /**
         * A fresh ResponseConverter is built on every call.
         */
        fun extract(t: ResponseEntity<ArrayList<AreaBean>>): ArrayList<AreaBean> {
            return ResponseConverter<ArrayList<AreaBean>>().convert(t)
        }
    }

    /**
     * Plays the same role as AreaExtractor for search results, unwrapping the envelope into a
     * plain list of SearchLocation.
     */
    object SearchLocationExtractor : Function<ResponseEntity<List<SearchLocation>>, List<SearchLocation>> {

        override fun apply(t: ResponseEntity<List<SearchLocation>>): List<SearchLocation> {
            return extract(t)
        }

        fun extract(t: ResponseEntity<List<SearchLocation>>): List<SearchLocation> {
            return ResponseConverter<List<SearchLocation>>().convert(t)
        }
    }

    /**
     * id is nullable and is passed to the service unchanged; the observer gets the area list only
     * after AreaExtractor has run.
     */
    override fun queryArea(baseUrl: String, token: String, id: Long?, observer: Observer<ArrayList<AreaBean>>) {
        ApiManager.request(
            ApiManager.create(
                baseUrl + "/foundation/v1.1/mobile/",
                RouteService::class.java
            )
                .queryArea(token, id)
                .map(AreaExtractor),
            observer
        )
    }

    /**
     * 根据名称搜索地点（使用模块配置的地址，不使用传入的baseUrl）
     */
    fun searchByName(baseUrl: String, name: String, observer: Observer<List<SearchLocation>>) {
        ApiManager.request(
            ApiManager.create(
                RouteModule.getInstance().baseUrl + "/foundation/v1.1/mobile/",
                RouteService::class.java
            )
                .searchByName(name)
                .map(SearchLocationExtractor),
            observer
        )
    }

}
