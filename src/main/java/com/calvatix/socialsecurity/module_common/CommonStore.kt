/*
 * Keeps process-wide network settings in Kotlin objects. JvmStatic exposes the accessors to Java
 * as static methods.
 */
package com.calvatix.socialsecurity.module_common

import android.util.SparseArray

object CommonStore {

    /**
     * The retry switch (three retries when on), the society-app-server host and the server's
     * result-code table (code → message) that getApiExceptionMessage reads.
     */
    object NetworkRetryConfig {
        /**
         * Retry starts enabled until setEnabled(false) is called.
         */
        private var retryEnabled = true
        /**
         * Null until setErrorMessages is called; a SparseArray maps int result codes to messages
         * without boxing the keys.
         */
        private var resultCodeTable: SparseArray<String>? = null

        @JvmStatic
        var serverHost: String? = null

        @JvmStatic
        fun isRetryEnabled() = retryEnabled

        @JvmStatic
        fun setEnabled(enabled: Boolean) {
            retryEnabled = enabled
        }

        @JvmStatic
        fun setErrorMessages(errorMessages: SparseArray<String>?) {
            resultCodeTable = errorMessages
        }

        @JvmStatic
        fun getResultCodeTable() = resultCodeTable
    }
}
