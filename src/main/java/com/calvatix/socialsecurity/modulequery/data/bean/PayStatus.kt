/*
 * Pension insured state as place, status and pay level strings, read by Jackson; any may be null.
 */
package com.calvatix.socialsecurity.modulequery.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PayStatus {
    var county: String? = null
    var insuredState: String? = null
    var payLevel: String? = null
}
