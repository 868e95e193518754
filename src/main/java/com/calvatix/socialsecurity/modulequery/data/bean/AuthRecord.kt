/*
 * One authentication record read by Jackson; unknown fields are ignored and both may be null.
 */
package com.calvatix.socialsecurity.modulequery.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthRecord {
    var authTime: String? = null
    var authStatus: String? = null
}
