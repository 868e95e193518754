/*
 * Agent summary from JSON: two counts, a total amount, and lists of PayRecord and AgentMember. A
 * missing key leaves null, not zero or an empty list.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import com.calvatix.socialsecurity.module_common.bean.AgentMember
import java.math.BigDecimal

@JsonIgnoreProperties(ignoreUnknown = true)
class AgentInfo : Serializable {
    var authNumber: Int? = null
    var payNumber: Int? = null
    var payMoney: BigDecimal? = null
    var agentPayInfoEntityList: ArrayList<PayRecord>? = null
    var authInfoEntityList: ArrayList<AgentMember>? = null
}
