/*
 * A category's display name and page type, read by Jackson; the query home chooses which screen to
 * open from pageType.
 */
package com.calvatix.socialsecurity.modulequery.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class InsuranceCategory {
    var name: String? = null
    /** the key of QueryConstants.QUERY_MAIN_CATEGORY */
    var pageType: Int? = null
}
