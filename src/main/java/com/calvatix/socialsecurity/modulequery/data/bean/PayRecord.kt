/*
 * One month's pension payment, with year and month as strings and the amount as a BigDecimal; any
 * field may be null.
 */
package com.calvatix.socialsecurity.modulequery.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.math.BigDecimal

@JsonIgnoreProperties(ignoreUnknown = true)
class PayRecord {
    var payYear: String? = null
    var payMonth: String? = null
    var payMoney: BigDecimal? = null
}
