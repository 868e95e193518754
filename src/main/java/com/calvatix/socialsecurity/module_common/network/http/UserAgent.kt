/*
 * One process-wide field; until setAgent runs, both getters return null and ApiManager leaves the
 * header as it is.
 */
package com.calvatix.socialsecurity.module_common.network.http

/**
 * The User-Agent string set at start; ApiManager sends it and the modules receive it.
 */
object UserAgent {
    private var agent: String? = null

    @JvmStatic
    fun setAgent(userAgent: String?) {
        agent = userAgent
    }

    @JvmStatic
    fun get() = agent

    @JvmStatic
    fun getUserAgent() = agent
}
