/*
 * A process-wide singleton created eagerly in the companion object. getInstance always returns
 * that one object, so every screen reads and writes the same values. Fields start as null or
 * false, and nothing here resets them.
 */
package com.calvatix.socialsecurity.modulequery

import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity
import com.calvatix.socialsecurity.module_common.bean.UserInfo

/**
 * What the query home was opened with, and whom its queries are for: the chosen bound person while
 * isBound, else the user.
 */
class UserSession private constructor() {
    var token: String? = null
    var userInfo: UserInfo? = null
    /** the region's server (route_url) */
    var baseUrl: String? = null
    /** the society-app-server (centerUrl), which holds the bindings */
    var bindBaseUrl: String? = null
    var bindWhoEntity: MeBindWhoEntity? = null
    var isBound = false

    companion object {
        private val instance = UserSession()

        @JvmStatic
        fun getInstance() = instance
    }
}
