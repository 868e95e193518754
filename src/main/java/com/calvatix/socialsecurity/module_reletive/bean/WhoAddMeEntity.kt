/*
 * fetchWhoAddMe returns a list of these; every field is nullable and mutable.
 */
package com.calvatix.socialsecurity.module_reletive.bean

/** Someone who added the user as a relative. */
class WhoAddMeEntity {
    var id: Long? = null
    var userName: String? = null
    var remark: String? = null
    var bindStatus: String? = null
}
