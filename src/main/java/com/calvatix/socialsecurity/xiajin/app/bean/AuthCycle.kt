/*
 * One authorization cycle from JSON; every value, year, month and times included, stays a nullable
 * string that callers must parse.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthCycle : Serializable {
    var cycle: String? = null
    var authYear: String? = null
    var authMonth: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var authStatus: String? = null
}
