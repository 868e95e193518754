/*
 * Gives a nested alias object whose getInstance returns the same singleton as the location
 * package's FavoriteLocationHolder.
 */
package com.calvatix.dolphin.module_route

class RouteCache {
    /** Another name of [com.calvatix.dolphin.module_route.location.FavoriteLocationHolder]. */
    object FavoriteLocationHolder {
        @JvmStatic
        fun getInstance() = com.calvatix.dolphin.module_route.location.FavoriteLocationHolder.getInstance()
    }
}
