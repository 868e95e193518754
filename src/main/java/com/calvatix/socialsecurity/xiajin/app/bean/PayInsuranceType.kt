/*
 * One insurance type from JSON, the object PayInsuranceTypeCallback receives when a type is
 * tapped.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class PayInsuranceType : Serializable {
    var id: Long? = null
    var insuranceName: String? = null
    var insuranceType: String? = null
}
