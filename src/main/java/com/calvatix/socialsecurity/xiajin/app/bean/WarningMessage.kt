/*
 * A warning's version, title and content from JSON, each null when its key is missing.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class WarningMessage : Serializable {
    var version: String? = null
    var title: String? = null
    var content: String? = null
}
