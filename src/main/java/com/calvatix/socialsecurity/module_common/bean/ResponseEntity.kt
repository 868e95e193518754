/*
 * ResponseConverter returns data when resultCode is 0 and throws otherwise; accessory is untyped.
 */
package com.calvatix.socialsecurity.module_common.bean

/**
 * The servers' envelope: resultCode 0 is success.
 */
class ResponseEntity<T> {
    var resultCode: Int? = null
    var message: String? = null
    var data: T? = null
    var accessory: Any? = null
}
