/*
 * Lets an RxJava operator take a Boolean response and emit the bare Boolean, using the shared
 * ResponseConverter.
 */
package com.calvatix.socialsecurity_recognize.flow.main.notretired

import com.calvatix.socialsecurity.module_common.network.ResponseConverter
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import io.reactivex.functions.Function

// Unwraps the Boolean carried by a response.
object BooleanResponseMapper : Function<ResponseEntity<Boolean>, Boolean> {
    override fun apply(response: ResponseEntity<Boolean>): Boolean {
        // A null from convert makes the non-null cast throw, so the stream gets an error instead
        // of an item.
        return ResponseConverter<Boolean>().convert(response) as Boolean
    }
}
