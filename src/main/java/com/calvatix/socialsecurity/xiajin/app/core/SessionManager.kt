package com.calvatix.socialsecurity.xiajin.app.core

/**
 * The app's session: the values its screens and layers share while it runs.
 */
class SessionManager private constructor() {

    /** the push service's device token */
    var accessToken: String? = null

    companion object {
        @JvmStatic
        val instance: SessionManager by lazy { SessionManager() }
    }
}
