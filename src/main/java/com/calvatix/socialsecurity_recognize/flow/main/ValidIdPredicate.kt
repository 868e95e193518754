/*
 * RxJava predicate that passes every Long id except -1.
 */
package com.calvatix.socialsecurity_recognize.flow.main

import io.reactivex.functions.Predicate

internal class ValidIdPredicate : Predicate<Long> {
    override fun test(id: Long): Boolean {
        return id != -1L
    }

    companion object {
        /**
         * Single shared instance; the predicate holds no state.
         */
        val instance = ValidIdPredicate()
    }
}
