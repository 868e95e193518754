/*
 * Serializable so it can travel as an Intent extra; AddRelativeResponseHandler fills id,
 * bindUserId and idNumberEnc from the reply before sending it on.
 */
package com.calvatix.socialsecurity.module_reletive.bean

import java.io.Serializable

/** A relative just added, handed to ConfirmAddActivity as "relativeInfo". */
class RelativeEntity : Serializable {
    var id: Long? = null
    var bindUserId: String? = null
    var idNumber: String? = null
    var idNumberEnc: String? = null
    var userName: String? = null
    var province: String? = null
    var city: String? = null
    var county: String? = null
    var remark: String? = null
}
