/*
 * Authentication cycle read by Jackson; unknown JSON fields are ignored and every field may be
 * null.
 */
package com.calvatix.socialsecurity.modulequery.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthCycle {
    /** "月" or "年" */
    var cycle: String? = null
    var authYear: String? = null
    var authMonth: String? = null
}
