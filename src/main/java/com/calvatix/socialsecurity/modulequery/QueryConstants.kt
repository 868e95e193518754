/*
 * Holds shared query constants: two category ids and a SparseArray mapping page-type indexes to
 * category titles used as toolbar headings.
 */
package com.calvatix.socialsecurity.modulequery

import android.util.SparseArray

object QueryConstants {
    //query types
    val CATEGORY_PENSION = 1  //养老保险
    val CATEGORY_MEDICINE = 2  //医疗保险

    val QUERY_MAIN_CATEGORY = SparseArray<String>().apply {
        put(0, "养老保险")
        put(1, "医疗保险")
        put(2, "生育保险")
        put(3, "工伤保险")
        put(4, "失业保险")
        put(5, "退休认证")
        put(6, "退休金发放")
    }
}
