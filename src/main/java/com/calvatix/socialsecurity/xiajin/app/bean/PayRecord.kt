/*
 * One payment from JSON as PayRecordAdapter shows it: year and month are strings and the amount is
 * a BigDecimal, all nullable.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import java.math.BigDecimal

@JsonIgnoreProperties(ignoreUnknown = true)
class PayRecord : Serializable {
    var userName: String? = null
    var idNumber: String? = null
    var payYear: String? = null
    var payMonth: String? = null
    var payMoney: BigDecimal? = null
}
