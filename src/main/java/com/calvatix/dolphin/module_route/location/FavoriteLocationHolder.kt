/*
 * Keeps one in-memory favourite location per process. setFavoriteLocation and the location
 * property write the same field. Nothing here persists it, so it starts as null in every new
 * process.
 */
package com.calvatix.dolphin.module_route.location

import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation

/**
 * The place the current user works in, held for the modules (RouteCache.FavoriteLocationHolder
 * and RouteModule.favoriteLocation are this same holder).
 */
class FavoriteLocationHolder private constructor() {
    var location: FavoriteLocation? = null

    fun setFavoriteLocation(favoriteLocation: FavoriteLocation?) {
        location = favoriteLocation
    }

    companion object {
        private val instance = FavoriteLocationHolder()

        @JvmStatic
        fun getInstance() = instance
    }
}
