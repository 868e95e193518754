/*
 * Medical insurance state as place, year and status strings, read by Jackson, all of them
 * nullable.
 */
package com.calvatix.socialsecurity.modulequery.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class MedicinePayStatus {
    var county: String? = null
    var payYear: String? = null
    var payStatus: String? = null
}
