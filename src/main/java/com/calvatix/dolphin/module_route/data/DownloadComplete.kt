/*
 * Defines a callback with one no-argument method that signals completion.
 */
package com.calvatix.dolphin.module_route.data

/** Told when a route table download has been handled. */
interface DownloadComplete {
    fun onComplete()
}
