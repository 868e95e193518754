/*
 * Payout count and total amount read by Jackson; unknown fields are ignored and both may be null.
 */
package com.calvatix.socialsecurity.modulequery.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.math.BigDecimal
@JsonIgnoreProperties(ignoreUnknown = true)
class GrantSummary {
    var grantNumber: Int? = null
    var grantMoneyTotal: BigDecimal? = null
}
