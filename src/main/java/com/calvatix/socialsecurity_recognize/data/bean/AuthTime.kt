/*
 * Plain holder; both times arrive as text and are not parsed here.
 */
package com.calvatix.socialsecurity_recognize.data.bean

/** The authentication period of a county. */
class AuthTime {
    var authStartTime: String? = null
    var authEndTime: String? = null
}
