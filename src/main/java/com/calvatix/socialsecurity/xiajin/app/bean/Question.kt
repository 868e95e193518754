/*
 * One question from JSON with id, title and path; unknown keys are skipped and all three may be
 * null.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class Question : Serializable {
    var id: Long? = null
    var title: String? = null
    /** the answer page (FeedbackWebActivity "path"); none: the question has child questions */
    var path: String? = null
}
