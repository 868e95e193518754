/*
 * Plain nullable holder. RemoteCollectDataSource receives it from clientAuthUpload or
 * userCollectImages and can post it back through uploadCollectToServer.
 */
package com.calvatix.socialsecurity_recognize.data.bean

/**
 * The server's answer to an authentication upload. With needUpload "1" the image goes to the
 * second file server too, and this object is posted back with that URL.
 */
class CollectUploadResult {
    /**
     * A string, so it is compared with "1" as text, not as a number.
     */
    var needUpload: String? = null
    var userAuthImage: UserAuthImage? = null
    var operationLog: OperationLog? = null
    var deviceToken: String? = null
    var deviceType: String? = null
    var deviceVersion: String? = null

    class UserAuthImage {
        var id: Long? = null
        var authImageUrl: String? = null
    }

    class OperationLog {
        var id: Long? = null
        var url: String? = null
    }
}
