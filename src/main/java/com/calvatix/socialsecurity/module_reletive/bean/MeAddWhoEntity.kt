/*
 * All fields are nullable and mutable and start as null; fetchMeAddWho returns a list of these.
 */
package com.calvatix.socialsecurity.module_reletive.bean

/** A relative the user added; bindStatus "1" once bound. */
class MeAddWhoEntity {
    var id: Long? = null
    var bindUserId: Long? = null
    var userName: String? = null
    var idNumber: String? = null
    var remark: String? = null
    var bindStatus: String? = null
}
