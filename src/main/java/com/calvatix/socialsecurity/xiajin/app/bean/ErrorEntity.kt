/*
 * Server error text from JSON that can be sorted and kept in hash-based sets.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** One server error text; entries are the same when their ids are, and order by lastModifyTime (epoch millis). */
@JsonIgnoreProperties(ignoreUnknown = true)
class ErrorEntity : Comparable<ErrorEntity> {
    var id: Long? = null
    var code = 0
    var message: String? = null
    var lastModifyTime: String? = null

    /**
     * A null or non-numeric time becomes null, and compareValues sorts null before any number.
     */
    override fun compareTo(other: ErrorEntity) =
            compareValues(lastModifyTime?.toLongOrNull(), other.lastModifyTime?.toLongOrNull())

    /**
     * Two entries with null ids are equal, and hashCode gives both 0.
     */
    override fun equals(other: Any?) = other is ErrorEntity && other.id == id

    override fun hashCode() = id?.hashCode() ?: 0
}
