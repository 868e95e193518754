/*
 * Declares the area query, which delivers its list to an RxJava observer rather than returning it.
 */
package com.calvatix.dolphin.module_route.data

import com.calvatix.dolphin.module_route.data.bean.AreaBean
import io.reactivex.Observer

interface RouteDataSource {
    /** The areas under [id] (the provinces for null). */
    fun queryArea(baseUrl: String, token: String, id: Long?, observer: Observer<ArrayList<AreaBean>>)
}
