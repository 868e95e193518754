/*
 * One pension payout by year and month, read by Jackson, with the amount as a BigDecimal; every
 * field may be null.
 */
package com.calvatix.socialsecurity.modulequery.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.math.BigDecimal
@JsonIgnoreProperties(ignoreUnknown = true)
class GrantRecord {
    var grantYear: String? = null
    var grantMonth: String? = null
    var grantMoney: BigDecimal? = null
}
