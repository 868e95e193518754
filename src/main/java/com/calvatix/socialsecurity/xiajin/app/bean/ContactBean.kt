/*
 * Holds a title and content read from JSON. Unknown keys are skipped, and a null part prints as
 * null in toString.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ContactBean : Serializable {
    var title: String? = null
    var content: String? = null

    /** the list's line (ContactUsAdapter) */
    override fun toString() = "$title\n$content"
}
