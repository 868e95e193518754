/*
 * Staff person's name and company name, read by Jackson; unknown fields are ignored and both may
 * be null.
 */
package com.calvatix.socialsecurity.modulequery.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class StaffUserInfo {
    var userName: String? = null
    var companyName: String? = null
}
