/*
 * Plain Serializable holder with nullable fields; bindUserId is a String here, while AgentMember
 * keeps its bindUserId as a Long.
 */
package com.calvatix.socialsecurity.module_common.bean

import java.io.Serializable

/**
 * A person the user is bound to, whose records the query module shows.
 */
class MeBindWhoEntity : Serializable {
    var bindUserId: String? = null
    var relativesId: Long? = null
    var userName: String? = null
    var idNumberEnc: String? = null
    var province: String? = null
    var city: String? = null
    var county: String? = null
}
