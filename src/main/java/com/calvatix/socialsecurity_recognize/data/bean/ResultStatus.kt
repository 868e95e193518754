/*
 * Plain holder; authStatus is compared as text, not as a number.
 */
package com.calvatix.socialsecurity_recognize.data.bean

/** The latest real-name authentication's state: "0" in review, "1" passed, else may authenticate. */
class ResultStatus {
    var authStatus: String? = null
}
