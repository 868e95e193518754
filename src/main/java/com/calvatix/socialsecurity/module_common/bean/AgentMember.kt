/*
 * Plain holder with every field nullable and mutable; being Serializable, it can be passed between
 * screens in an Intent or Bundle.
 */
package com.calvatix.socialsecurity.module_common.bean

import java.io.Serializable

/**
 * A person the user acts for (agent member or relative).
 */
class AgentMember : Serializable {
    var id: Long? = null
    var userId: Long? = null
    var bindUserId: Long? = null
    var userName: String? = null
    var idNumber: String? = null
    var idNumberEnc: String? = null
    var authStatus: String? = null
    var authTime: String? = null
    var authYear: String? = null
    var authMonth: String? = null
    /** "1" from the authentication list, "0" from the payment list */
    var dbType: String? = null
}
