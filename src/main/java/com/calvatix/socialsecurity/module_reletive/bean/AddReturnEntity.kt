/*
 * AddRelativeResponseHandler parses id as a Long and stores bindUserId as a string.
 */
package com.calvatix.socialsecurity.module_reletive.bean

/** The server's answer to adding a relative. */
class AddReturnEntity {
    var id: String? = null
    var bindUserId: Long? = null
    var idNumberEnc: String? = null
}
