/*
 * One system message from JSON, which SystemMessageAdapter shows as a row.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/** Orders by createTime ("yyyy-MM-dd HH:mm:ss", so text order is time order). */
@JsonIgnoreProperties(ignoreUnknown = true)
class SystemMessage : Serializable, Comparable<SystemMessage> {
    var title: String? = null
    var content: String? = null
    var createTime: String? = null
    /** "1": shown as a pop-up */
    var popover: String? = null

    /**
     * compareValues sorts a null createTime before any other, and two null times compare as equal.
     */
    override fun compareTo(other: SystemMessage) = compareValues(createTime, other.createTime)
}
