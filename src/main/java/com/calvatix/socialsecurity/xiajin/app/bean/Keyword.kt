/*
 * One keyword and its id from JSON; each stays null when its key is missing.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class Keyword : Serializable {
    var id: Long? = null
    var keyWord: String? = null
}
