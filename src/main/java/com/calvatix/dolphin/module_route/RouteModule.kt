/*
 * Keeps one process-wide instance holding the picker's base URL and current user as plain fields.
 */
package com.calvatix.dolphin.module_route

import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation
import com.calvatix.dolphin.module_route.location.FavoriteLocationHolder
import com.calvatix.socialsecurity.module_common.bean.UserInfo

/**
 * What the area picker was opened with (the society-app-server address, the user), and the
 * held favourite location.
 */
class RouteModule private constructor() {
    var baseUrl: String? = null
    var currentUser: UserInfo? = null
    /**
     * The value is not stored here but passed through FavoriteLocationHolder, so a write here is
     * what RouteCache.FavoriteLocationHolder returns, and the reverse.
     */
    var favoriteLocation: FavoriteLocation?
        get() = FavoriteLocationHolder.getInstance().location
        set(value) {
            FavoriteLocationHolder.getInstance().location = value
        }

    companion object {
        private val instance = RouteModule()

        @JvmStatic
        fun getInstance() = instance
    }
}
