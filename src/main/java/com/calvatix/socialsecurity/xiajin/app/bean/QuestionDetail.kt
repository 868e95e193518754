/*
 * A question's full record from JSON: its text, evaluation status, image address list and
 * CommentDetail list, each null when the key is missing.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class QuestionDetail : Serializable {
    var questionCode: String? = null
    var questionContent: String? = null
    var evaluationStatus: String? = null
    var questionImageUrls: List<String>? = null
    var questionComments: List<CommentDetail>? = null
}
