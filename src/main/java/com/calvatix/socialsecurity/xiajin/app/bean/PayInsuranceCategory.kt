/*
 * Groups insurance types from JSON; sub stays null if its key is absent.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class PayInsuranceCategory : Serializable {
    var sub: List<PayInsuranceType>? = null
}
