/*
 * One menu entry from JSON; subNav is untyped, so Jackson fills it with maps, lists or scalars.
 */
package com.calvatix.socialsecurity.xiajin.app.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class SocialCardMenuBean : Serializable {
    var menuName: String? = null
    var menuIco: String? = null
    var subNav: List<Any>? = null
}
