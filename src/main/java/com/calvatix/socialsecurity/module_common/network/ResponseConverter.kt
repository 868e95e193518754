/*
 * Used as an RxJava map function over a ResponseEntity stream; apply only forwards to convert.
 */
package com.calvatix.socialsecurity.module_common.network

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import io.reactivex.functions.Function

/**
 * Map step that turns a ResponseEntity into its data; any result code but 0 ends in an error
 * carrying the API's message.
 */
class ResponseConverter<T> : Function<ResponseEntity<T>, T> {

    override fun apply(response: ResponseEntity<T>): T = convert(response)

    @Suppress("UNCHECKED_CAST")
    fun convert(response: ResponseEntity<T>): T {
        // A missing resultCode also fails; a success with null data returns null, which RxJava2's
        // map turns into an error.
        if (response.resultCode == 0) {
            return response.data as T
        }
        throw RuntimeException(getApiExceptionMessage(response))
    }
}
