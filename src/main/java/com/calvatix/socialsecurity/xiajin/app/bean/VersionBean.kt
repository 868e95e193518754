/*
 * Release information from JSON; every field, mandatory included, is a nullable string that
 * callers interpret.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class VersionBean : Serializable {
    var version: String? = null
    var path: String? = null
    var specification: String? = null
    var mandatory: String? = null
}
