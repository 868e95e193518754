/*
 * Holds one area node as parsed from the area query response; every field is nullable.
 */
package com.calvatix.dolphin.module_route.data.bean

/** One area of the tree (province, city or county); its children are queried by [id]. */
class AreaBean {
    var id: Long? = null
    var name: String? = null
    /** shown where name is empty */
    var groupName: String? = null
}
