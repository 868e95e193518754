/*
 * A service line from JSON: a description, start and end time strings, and its PhoneInfo numbers.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ServicePhone : Serializable {
    var describe: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var phoneInfo: List<PhoneInfo>? = null
}
