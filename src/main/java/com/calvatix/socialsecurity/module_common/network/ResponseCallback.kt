/*
 * No method has a default, so an implementation must supply all three.
 */
package com.calvatix.socialsecurity.module_common.network

/**
 * Result of an upload: the reply, the failure, and the progress in percent.
 */
interface ResponseCallback<T> {
    fun onSuccess(t: T)

    fun onError(e: Throwable)

    fun onProgress(progress: Int)
}
