/*
 * Plain Serializable holder, so it can be put in an Intent; every field, the routeId list
 * included, is nullable, and the flags are kept as strings.
 */
package com.calvatix.socialsecurity.module_common.bean

import java.io.Serializable

/**
 * The logged-in user, as the server sends it; handed to the modules as "currentUser".
 */
class UserInfo : Serializable {
    var userId: Long? = null
    var userName: String? = null
    var userPhone: String? = null
    var userPhoneEnc: String? = null
    var idNumber: String? = null
    var idNumberEnc: String? = null
    /** "1" may authenticate for others */
    var cxjmUserLevel: String? = null
    /** "0" means the device token isn't bound yet */
    var userDeviceBindStatus: String? = null
    var routeId: List<Long>? = null
}
