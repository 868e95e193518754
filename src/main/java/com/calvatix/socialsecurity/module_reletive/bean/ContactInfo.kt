/*
 * ContactActivity shows userName and idNumber on each row and deletes a contact by its commonId.
 */
package com.calvatix.socialsecurity.module_reletive.bean

/** One of the user's common contacts. */
class ContactInfo {
    var commonId: String? = null
    var userName: String? = null
    var idNumber: String? = null
}
