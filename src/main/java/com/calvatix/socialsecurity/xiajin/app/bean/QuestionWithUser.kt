/*
 * One feedback entry from JSON, with its status flags kept as strings. The JvmName annotations
 * rename the Java getters from isReply() and isRead() to getIsReply() and getIsRead().
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class QuestionWithUser : Serializable {
    var id: Long? = null
    var questionCode: String? = null
    var content: String? = null
    var feedbackTime: String? = null
    /** "1": answered */
    @get:JvmName("getIsReply")
    var isReply: String? = null
    /** "0": the answer is unread */
    @get:JvmName("getIsRead")
    var isRead: String? = null
}
