/*
 * One notice from JSON, which NoticeHistoryAdapter shows as a row.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/** Orders by releaseTime ("yyyy-MM-dd HH:mm:ss", so text order is time order). */
@JsonIgnoreProperties(ignoreUnknown = true)
class SystemNotification : Serializable, Comparable<SystemNotification> {
    var content: String? = null
    var releaseTime: String? = null

    /**
     * A null releaseTime sorts before any time, and equal strings compare as 0.
     */
    override fun compareTo(other: SystemNotification) = compareValues(releaseTime, other.releaseTime)
}
