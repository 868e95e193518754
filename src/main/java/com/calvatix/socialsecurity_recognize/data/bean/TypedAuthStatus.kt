/*
 * Plain holder for one entry of the statuses list; every field, authStatus included, is nullable
 * text.
 */
package com.calvatix.socialsecurity_recognize.data.bean

/**
 * One insurance type's periodic authentication: "-2" not passed, "-1" rejected (see remark),
 * "0" submitted, "1" passed.
 */
class TypedAuthStatus {
    var name: String? = null
    var authStartTime: String? = null
    var authEndTime: String? = null
    var authStatus: String? = null
    var authStatusName: String? = null
    var remark: String? = null
}
