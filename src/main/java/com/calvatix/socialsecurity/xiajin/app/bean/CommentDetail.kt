/*
 * One comment from JSON; createTime is a nullable Long and the other fields are nullable strings.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class CommentDetail : Serializable {
    var userName: String? = null
    var content: String? = null
    var url: String? = null
    var createTime: Long? = null
}
