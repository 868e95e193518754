/*
 * Holds one name-search result as three nullable place names.
 */
package com.calvatix.dolphin.module_route.data.bean

/** A search hit: a county with its city and province. */
class SearchLocation {
    var province: String? = null
    var city: String? = null
    var county: String? = null
}
