/*
 * Plain holder; every field is nullable and starts as null.
 */
package com.calvatix.socialsecurity.module_common.bean

/**
 * The file server's reply to an upload.
 */
class UniversalFile {
    var fid: String? = null
    var name: String? = null
    var size: Long? = null
    var url: String? = null
}
